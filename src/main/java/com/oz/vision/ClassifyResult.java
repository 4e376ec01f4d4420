/*
 * Classification result with a factory that turns a label-to-score map entry into a result.
 */
package com.oz.vision;

import java.util.Map;

public class ClassifyResult extends Classifier{
    public ClassifyResult(){

    }

    public ClassifyResult(String label, String detail) {
        this.label = label;
        this.detail = detail;
    }

    @Override
    public String toString(){
        return String.format("%s :: %.2f", label,score);
    }

    public static ClassifyResult fromEntry(Map.Entry<String, Float> entry){
        ClassifyResult result = new ClassifyResult();
        // Unboxing the Float means a null value throws here; detail is left null.
        result.score = entry.getValue();
        result.label = entry.getKey();
        return result;
    }
}
