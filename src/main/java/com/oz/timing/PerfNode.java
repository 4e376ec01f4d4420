/*
 * Builds a tree of timing spans whose text report nests each child's report inside its parent's. A
 * node with children reports the sum of their elapsed times instead of its own start and end. A
 * node without children falls back to the single-span report of TimingSpan. Callers attach
 * children with add, then call describe, which refreshes the whole subtree before returning the
 * text.
 */
package com.oz.timing;

import java.util.ArrayList;

public class PerfNode extends TimingSpan {
    private ArrayList<TimingNode> children = new ArrayList<>();
    public boolean hasChildren = false;
    private StringBuilder childrenText = new StringBuilder();

    public PerfNode(String name){
        super(name);
    }

    public PerfNode(String name, long start, long end){
        super(name, start, end);
    }

    public void add(TimingNode node){
        children.add(node);
        hasChildren = true;
    }

    @Override
    public String describe() {
        update();
        return buffer.toString();
    }

    @Override
    public void update() {
        if (children.size() > 0) {
            // Both buffers are emptied first so that a repeated describe replaces the report
            // instead of appending a second copy.
            buffer.setLength(0);
            childrenText.setLength(0);
            elapsed = 0;
            buffer.append(name);
            // elapsed time is the sum of the children's times
            for (TimingNode child : children) {
                childrenText.append("\n\t");
                // The child's elapsed value is only computed by update, so it must run before the
                // sum reads it.
                child.update();
                elapsed += child.elapsed;
                childrenText.append(child.describe());
            }
            buffer.append("(t=");
            buffer.append(elapsed/1000000);
            buffer.append(")[ ");
            buffer.append(childrenText.toString());
            buffer.append(" ]");
        } else {
            super.update();
        }
    }

    @Override
    public void reset(){
        super.reset();
        children.clear();
        hasChildren = false;
    }
}
