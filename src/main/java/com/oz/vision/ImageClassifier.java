/*
 * Runs a TensorFlow Lite image classifier on bitmaps and returns a label chosen with the active
 * game package in mind. A constructor picks the model and label assets, maps the model, and sizes
 * the input buffer and output arrays from the width, height and label count. classify packs the
 * pixels as RGB floats, runs the interpreter, passes the scores through smooth, and picks a label
 * with pickResult. The outputs and smoothed arrays are reused, so each call overwrites the
 * previous scores.
 */
package com.oz.vision;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import org.tensorflow.lite.Interpreter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public class ImageClassifier {
    private String modelPath;
    private String labelsPath;
    private Interpreter interpreter;
    /** Labels corresponding to the output of the vision model. */
    private List<String> labels;

    private int inputWidth;
    private int inputHeight;

    private ByteBuffer inputBuffer = null;

    private int[] pixels;
    private float[][] smoothed = null;

    /**
     * Holds every label's score for one pickResult pass; it is ordered lowest first.
     */
    private PriorityQueue<Map.Entry<String, Float>> topResults;

    private float[][] outputs = null;

    /**
     * Stays -1 with the no-argument constructor, so pickResult then accepts only labels containing
     * the package match string.
     */
    private int modelType = -1;

    /**
     * Selects which label substring pickResult prefers when modelType is -1.
     */
    public String packageName = "com.tencent.ig";

    /** Initializes an {@code ImageClassifier}. */
    public ImageClassifier(Context context) throws IOException {
        // Comparing by ascending score makes the queue's head the lowest-scoring entry.
        topResults =
                new PriorityQueue<>(
                        1,
                        new Comparator<Map.Entry<String, Float>>() {
                            @Override
                            public int compare(Map.Entry<String, Float> o1, Map.Entry<String, Float> o2) {
                                return (o1.getValue()).compareTo(o2.getValue());
                            }
                        });
        // The game classifier (as type 4) on 96x96 crops; the labels are filtered by packageName.
        modelPath = "tensorflow/graph.lite";
        labelsPath = "tensorflow/labels.txt";
        inputWidth = 96;
        inputHeight = 96;
        pixels = new int[inputWidth * inputHeight];
        interpreter = new Interpreter(loadModel(context));
        labels = loadLabels(context);
        inputBuffer =
                ByteBuffer.allocateDirect(
                        4 * inputWidth * inputHeight * 3);

        inputBuffer.order(ByteOrder.nativeOrder());

        // Sized from the label file, so the file needs exactly one line per model output.
        outputs = new float[1][labels.size()];
        smoothed = new float[1][labels.size()];
        Log.d("TfLiteCameraDemo", "Created a Tensorflow Lite Image Classifier.");
    }

    /** Initializes an {@code ImageClassifier}. */
    public ImageClassifier(Context context, int type, int width, int height) throws IOException {
        topResults =
                new PriorityQueue<>(
                        1,
                        new Comparator<Map.Entry<String, Float>>() {
                            @Override
                            public int compare(Map.Entry<String, Float> o1, Map.Entry<String, Float> o2) {
                                return (o1.getValue()).compareTo(o2.getValue());
                            }
                        });

        // Types 1, 2, 4 and 5 select a model and a label file; any other value leaves both paths
        // unset.
        if (type == 1) {
            modelPath = "tensorflow/radar.tflite";
            labelsPath = "tensorflow/radar.txt";
        } else if (type == 2) {
            modelPath = "tensorflow/RadarRing.tflite";
            labelsPath = "tensorflow/RadarRing.txt";
        } else if (type == 3) {

        } else if (type == 4) {
            modelPath = "tensorflow/graph.lite";
            labelsPath = "tensorflow/labels.txt";
        } else if (type == 5) {
            modelPath = "tensorflow/blood_status.tflite";
            labelsPath = "tensorflow/blood_status.txt";
        }

        // Must match both the model input size and the bitmaps passed to classify, because the
        // buffer and pixel array are sized from them.
        inputWidth = width;
        inputHeight = height;

        pixels = new int[inputWidth*inputHeight];

        modelType = type;
        interpreter = new Interpreter(loadModel(context));
        labels = loadLabels(context);
        inputBuffer =
                ByteBuffer.allocateDirect(
                        4 * inputWidth * inputHeight * 3);

        inputBuffer.order(ByteOrder.nativeOrder());

        outputs = new float[1][labels.size()];
        smoothed = new float[1][labels.size()];
        Log.d("TfLiteCameraDemo", "Created a Tensorflow Lite Image Classifier.");
    }

    /** Returns the classification result, or null if the interpreter has not been initialized. */
    public ClassifyResult classify(Bitmap bmp) {
        if (interpreter == null) {
            Log.e("TfLiteCameraDemo", "Image classifier has not been initialized; Skipped.");
            return null;
        }

        fillInputBuffer(bmp);

        // The measured time covers only the interpreter run, not packing or picking.
        long t = SystemClock.uptimeMillis();
        interpreter.run(inputBuffer, outputs);
        long t2 = SystemClock.uptimeMillis();

        smooth();

        ClassifyResult res = pickResult();

        // detail is the run time followed by the result text; for example, a 12 ms run with label
        // a at 0.87 gives "12msa :: 0.87".
        res.detail = Long.toString(t2-t) + "ms" + res ;

        return res;
    }

    void smooth(){
        int size = labels.size();
        for (int i=0;i<size;i++){
            // With a factor of 1.0, smoothed becomes exactly the new output: 0.2 + (0.8 - 0.2) *
            // 1.0 = 0.8. The copy below therefore leaves outputs unchanged.
            smoothed[0][i] += (outputs[0][i]-smoothed[0][i])*1.0f;
        }

        for (int i=0;i<size;i++){
            outputs[0][i] = smoothed[0][i];
        }
    }

    /** Reads label list from Assets. */
    private List<String> loadLabels(Context context) throws IOException {
        // Each line, blank ones included, becomes a label, and line order must match the model's
        // output indices.
        List<String> labels = new ArrayList<>();
        BufferedReader reader =
                new BufferedReader(new InputStreamReader(context.getAssets().open(labelsPath)));
        String line;
        while ((line = reader.readLine()) != null) {
            labels.add(line);
        }
        reader.close();
        return labels;
    }

    /** Memory-map the model file in Assets. */
    private MappedByteBuffer loadModel(Context context) throws IOException {
        // The descriptor is closed in finally whether mapping succeeds or not; the returned
        // mapping stays usable after the channel closes.
        AssetFileDescriptor fileDescriptor = context.getAssets().openFd(modelPath);
        try {
            try (FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor())) {
                FileChannel fileChannel = inputStream.getChannel();
                long startOffset = fileDescriptor.getStartOffset();
                long declaredLength = fileDescriptor.getDeclaredLength();
                return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
            }
        } catch (IOException ex){
            ex.getStackTrace();
            throw ex;
        } finally {
            fileDescriptor.close();
        }
    }

    private void fillInputBuffer(Bitmap bmp) {
        if (inputBuffer == null) {
            return;
        }
        inputBuffer.rewind();
        inputBuffer.clear();

        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        int pixel = 0;
        // Only the running pixel index matters, so values go in the row-major order that getPixels
        // wrote them.
        for (int i = 0; i < inputWidth; ++i) {
            for (int j = 0; j < inputHeight; ++j) {
                final int val = pixels[pixel++];
                inputBuffer.putFloat((((val >> 16) & 0xFF)-0)/255.0f);
                inputBuffer.putFloat((((val >> 8) & 0xFF)-0)/255.0f);
                inputBuffer.putFloat((((val) & 0xFF)-0)/255.0f);
            }
        }
    }

    private ClassifyResult pickResult() {
        String packageMatch = "pubg";
        // Any unrecognised package falls back to pubg.
        if (packageName.equalsIgnoreCase("com.epicgames.fortnite")){
            packageMatch = "fortnite";
        } else if (packageName.equalsIgnoreCase("com.tencent.ig")){
            packageMatch = "pubg";
        }

        // Clearing first keeps entries from the previous call out of this pass.
        topResults.clear();
        // Find the best classifications.
        for (int i = 0; i < labels.size(); ++i) {
            topResults.add(new AbstractMap.SimpleEntry<>(labels.get(i), outputs[0][i]));
            // The size after each add is at most the label count, so this poll never runs and
            // every label stays queued.
            if (topResults.size() > labels.size() ) {
                topResults.poll();
            }
        }

        // Entries come out in ascending score, and each accepted one replaces mostKey, so the last
        // accepted entry wins. Types 1 to 5 accept every entry and yield the top score. With -1,
        // scores a=0.1, pubg_x=0.3, b=0.6 give pubg_x. If no label matches, the lowest-scoring
        // entry is returned.
        Map.Entry<String, Float> mostKey = topResults.poll();
        int size = topResults.size();
        for (int i=0;i<size;i++){
            Map.Entry<String, Float> e = topResults.poll();
            if (1 == modelType || e.getKey().contains(packageMatch)){
                mostKey = e;
            } else if (2 == modelType) {
                mostKey = e;
            } else if (3 == modelType) {
                mostKey = e;
            } else if (4 == modelType) {
                mostKey = e;
            } else if (5 == modelType) {
                mostKey = e;
            }
        }

        return ClassifyResult.fromEntry(mostKey);
    }
}
