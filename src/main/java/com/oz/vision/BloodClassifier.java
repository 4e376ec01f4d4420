/*
 * Reads a one- or two-digit number from 48x48 crops using a TensorFlow Lite model with four
 * outputs: a head choosing one or two digits, and three ten-way digit heads. classify skips
 * inference when the native similarity check says the crop matches the previous one, and returns
 * the cached result. Otherwise it fills the float input buffer, runs the model, and replaces the
 * cached result only when the chosen heads pass confidence thresholds. A rejected frame clears
 * lastBitmap, so the next frame goes through the model.
 */
package com.oz.vision;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import com.oz.opencv.ZoneDetectorNative;

import org.tensorflow.lite.Interpreter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class BloodClassifier {
    private Interpreter interpreter;
    /**
     * Receives one ARGB int per pixel, so a bitmap passed in must hold at most 48*48 pixels for
     * getPixels to fit.
     */
    private int[] pixels = new int[48*48];
    private final int classCount;
    private ByteBuffer inputBuffer;
    private Bitmap lastBitmap ;
    private final LinkedList<Integer> history;
    /**
     * Stays -1 until a reading passes the thresholds; it is returned for similar frames and for
     * rejected ones.
     */
    private int lastResult = -1;

    public BloodClassifier(Context context) throws IOException {
        interpreter = new Interpreter(loadModel(context));
        interpreter.setNumThreads(4);

        // 1 batch x 48 x 48 pixels x 3 channels x 4 bytes per float = 27,648 bytes.
        inputBuffer = ByteBuffer.allocateDirect(1 * 48 * 48 * 3 * 4);
        inputBuffer.order(ByteOrder.nativeOrder());

        classCount = 3;
        history = new LinkedList<>();
    }

    /** Memory-map the model file in Assets. */
    private MappedByteBuffer loadModel(Context context) throws IOException {
        // The asset's start offset and declared length are needed because openFd describes a
        // region inside the packaged app file rather than a standalone file.
        try (AssetFileDescriptor
                fileDescriptor = context.getAssets().openFd("tensorflow/killnum.tflite");
             FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor())) {
            FileChannel fileChannel = inputStream.getChannel();
            long startOffset = fileDescriptor.getStartOffset();
            long declaredLength = fileDescriptor.getDeclaredLength();
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        }
    }

    public int classify(Bitmap bitmap){
        if (interpreter == null) {
            return -1;
        }

        boolean similar = false;
        if (lastBitmap != null){
            similar = ZoneDetectorNative.checkIsSimilar(lastBitmap,bitmap);
        }
        // The bitmap is stored before the early return, so the next comparison is against this
        // frame even when it was skipped.
        lastBitmap = bitmap;
        if (similar) return lastResult;

        fillInputBuffer(bitmap);

        float[][] outputA = new float[1][2];
        float[][] outputB = new float[1][10];
        float[][] outputC = new float[1][10];
        float[][] outputD = new float[1][10];

        Map<Integer, Object> outputMap = new HashMap<>();
        outputMap.put(0, outputA);
        outputMap.put(1, outputB);
        outputMap.put(2, outputC);
        outputMap.put(3, outputD);

        Object[] inputArray = {inputBuffer};
        interpreter.runForMultipleInputsOutputs(inputArray, outputMap);

        float countScore = outputA[0][argmax(outputA[0])];

        int value = lastResult;
        int digitsClass = argmax(outputA[0]);

        // outputA picks one or two digits; the digit heads must be confident enough to accept the value
        if (countScore>0.93){
            if (digitsClass ==0 ){
                value = argmax(outputB[0]);
            } else {
                value = argmax(outputC[0])*10 + argmax(outputD[0]);
            }

            // Single digits usually need 0.9, but a 3 passes at 0.8 and an 8 or 9 at 0.85; two
            // digits need 0.85 on both heads. If nothing matches, the value computed above is
            // dropped.
            if (digitsClass == 0 && outputB[0][argmax(outputB[0])]> 0.9){
                lastResult = value;
            } else if (digitsClass == 0 && argmax(outputB[0])==3 && outputB[0][argmax(outputB[0])]> 0.8){
                lastResult = value;
            } else if (digitsClass == 0 && argmax(outputB[0])==8 && outputB[0][argmax(outputB[0])]> 0.85){
                lastResult = value;
            } else if (digitsClass == 0 && argmax(outputB[0])==9 && outputB[0][argmax(outputB[0])]> 0.85){
                lastResult = value;
            } else if (digitsClass == 1 && outputC[0][argmax(outputC[0])]> 0.85 && outputD[0][argmax(outputD[0])]> 0.85){
                lastResult = value;
            } else {
                // Forgetting the bitmap forces a fresh inference on the next call instead of
                // reusing the old reading for a look-alike frame.
                lastBitmap = null;
            }
        } else {
            lastBitmap = null;
        }

        return lastResult;
    }


    private void fillInputBuffer(Bitmap bmp) {
        if (inputBuffer == null) {
            return;
        }
        // Resets the position to zero so putFloat writes from the start of the buffer on every
        // call.
        inputBuffer.rewind();
        inputBuffer.clear();

        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        int pixel = 0;
        for (int i = 0; i < 48; ++i) {
            for (int j = 0; j < 48; ++j) {
                final int val = pixels[pixel++];
                // Channels are written in red, green, blue order, each scaled from 0..255 to 0..1;
                // alpha is dropped.
                inputBuffer.putFloat((((val >> 16) & 0xFF)-0)/255.0f);
                inputBuffer.putFloat((((val >> 8) & 0xFF)-0)/255.0f);
                inputBuffer.putFloat((((val) & 0xFF)-0)/255.0f);
            }
        }
    }

    /**
     * Returns the index of the first largest value, so ties keep the earlier index; if every value
     * is at or below -99 the result is 0.
     */
    private int argmax(final float[] array){
        int size = array.length;
        float value = -99;
        int maxI = 0;
        for(int i=0;i<size;i++){
            if (array[i]>value){
                value = array[i];
                maxI = i;
            }
        }
        return maxI;
    }
}
