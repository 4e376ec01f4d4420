package org.tensorflow.lite;

import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Stand-in for TensorFlow Lite's Interpreter (org.tensorflow:tensorflow-lite), whose engine is a
 * native library built for Android ABIs only and does not load on the JVM. It holds the model
 * and runs no inference: the outputs the caller hands in keep their values (zeros when new), so
 * the classifiers see no confident class. The real library is left out of the build.
 */
public final class Interpreter {
    private final ByteBuffer model;
    private int numThreads = 1;

    public Interpreter(ByteBuffer model) {
        if (model == null) {
            throw new IllegalArgumentException("Model ByteBuffer should be non-null");
        }
        this.model = model;
    }

    public void setNumThreads(int numThreads) {
        this.numThreads = numThreads;
    }

    public void run(Object input, Object output) {
        check(input, output);
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
        if (inputs == null || inputs.length == 0 || outputs == null || outputs.isEmpty()) {
            throw new IllegalArgumentException("Inputs and outputs should not be empty");
        }
        for (Object input : inputs) {
            check(input, outputs.values().iterator().next());
        }
    }

    private static void check(Object input, Object output) {
        if (input == null || output == null) {
            throw new IllegalArgumentException("Input and output should not be null");
        }
    }
}
