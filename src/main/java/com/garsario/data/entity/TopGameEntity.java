/*
 * Holds a ranked entry made of a name, a package and a rank number. Equality and hashing use only
 * pkg, so entries with the same package are deduplicated in hashed collections regardless of name
 * or rank.
 */
package com.garsario.data.entity;

import android.support.annotation.NonNull;

public class TopGameEntity {

    public String name;
    /**
     * pkg starts null, and equals and hashCode dereference it, so both throw NullPointerException
     * until a package is set.
     */
    @NonNull
    public String pkg;
    public int rankNum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @NonNull
    public String getPkg() {
        return pkg;
    }

    public void setPkg(@NonNull String pkg) {
        this.pkg = pkg;
    }

    public int getRankNum() {
        return rankNum;
    }

    public void setRankNum(int rankNum) {
        this.rankNum = rankNum;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj instanceof TopGameEntity) {
            TopGameEntity other = (TopGameEntity) obj;
            return pkg.equals(other.pkg);
        }

        return false;
    }

    @Override
    public int hashCode() {

        // The result is 31 plus pkg's hash, which matches equals because both use only pkg.
        int hash = 31;
        hash = hash + pkg.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "TopGameEntity{" +
                "name='" + name + '\'' +
                ", pkg='" + pkg + '\'' +
                ", rankNum=" + rankNum +
                '}';
    }
}
