/*
 * Holds one classification outcome: a label, its score and detail text; toString prints the label
 * and the score to two decimals.
 */
package com.oz.vision;

public class Classifier {
    public float score;
    public String label;
    public String detail;

    @Override
    public String toString(){
        return String.format("%s :: %.2f", label,score);
    }
}
