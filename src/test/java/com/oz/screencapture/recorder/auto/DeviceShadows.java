package com.oz.screencapture.recorder.auto;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Test stand-ins for the two devices Robolectric leaves empty: the screen, which on a phone draws
 * into the encoder's input surface, and an MP4 writer (Robolectric's MediaMuxer writes raw
 * samples). The screen hands the frames a test gives it to the surface-fed encoder, which
 * Robolectric's codec passes through unchanged; the muxer writes real MP4 files with isoparser.
 * grant() is what the screen-capture consent hands over when the user allows it.
 * The start gives the screen the user's frames, which every encoder then gets from its start.
 */
public final class DeviceShadows {

    /** Frames the screen shows next: data, presentation time and codec flags. */
    public static final ConcurrentLinkedQueue<Object[]> FRAMES = new ConcurrentLinkedQueue<>();

    /** Frames each new encoder gets from its start: the start's given frames (none in tests). */
    public static final List<Object[]> GIVEN = new ArrayList<>();

    private static volatile ShadowScreenCodec screen;
    private static int shown;

    /** Forgets the frames and the screen of an earlier test. */
    public static void reset() {
        FRAMES.clear();
        screen = null;
    }

    /** Queues count frames, one every frameUs, a key frame every keyEvery, after those shown. */
    public static void show(int count, long frameUs, int keyEvery) {
        for (int i = 0; i < count; i++) {
            byte[] data = new byte[64];
            data[0] = (byte) i;
            FRAMES.add(new Object[] {data, 1_000_000L + (shown++) * frameUs,
                    i % keyEvery == 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0});
        }
        if (screen != null) {
            screen.feeder.post(screen::feed);
        }
    }

    /**
     * Gives image files, or folders of them in name order, as frames one every frameUs, each a key
     * frame; a frame's sample is its file's SHA-256 (the codec's input buffers hold 512 bytes).
     */
    public static void give(String files, long frameUs) throws Exception {
        for (String name : files.split(",")) {
            File[] found = new File(name.trim()).listFiles();
            found = found != null ? found : new File[] {new File(name.trim())};
            Arrays.sort(found);
            for (File f : found) {
                if (f.isFile()) {
                    byte[] sample = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(f.toPath()));
                    GIVEN.add(new Object[] {sample, 1_000_000L + GIVEN.size() * frameUs, MediaCodec.BUFFER_FLAG_KEY_FRAME});
                }
            }
        }
    }

    /** What the screen-capture consent hands over when allowed: a grant whose framework side answers nothing. */
    public static Intent grant() {
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (p, m, a) -> m.getReturnType() == boolean.class ? true
                        : m.getReturnType() == int.class ? 0 : null);
        Binder token = new Binder();
        token.attachInterface(projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    /** Writes an MP4 with one video track of count frames, one every frameUs. */
    public static void writeMp4(File file, int count, long frameUs, int keyEvery) throws IOException {
        VideoTrack track = new VideoTrack(640, 360);
        for (int i = 0; i < count; i++) {
            track.add(new byte[] {(byte) i}, i * frameUs, i % keyEvery == 0);
        }
        Movie movie = new Movie();
        movie.addTrack(track);
        try (FileOutputStream out = new FileOutputStream(file)) {
            new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
        }
    }

    @Implements(MediaCodec.class)
    public static class ShadowScreenCodec extends ShadowMediaCodec {
        @RealObject
        MediaCodec codec;
        private Handler feeder;

        @Implementation
        protected Surface createInputSurface() {
            feeder = new Handler(Looper.myLooper());
            FRAMES.addAll(GIVEN);
            feeder.post(this::feed);
            screen = this;
            return new Surface();
        }

        /** On the codec's thread: puts the next frame into the free input buffer, if any. */
        private void feed() {
            try {
                List<Integer> free = ReflectionHelpers.getField(this, "inputBuffersPendingQueuing");
                if (!free.isEmpty() && !FRAMES.isEmpty()) {
                    Object[] frame = FRAMES.poll();
                    byte[] data = (byte[]) frame[0];
                    int index = free.get(0);
                    ByteBuffer input = codec.getInputBuffer(index);
                    input.clear();
                    input.put(data);
                    codec.queueInputBuffer(index, 0, data.length, (Long) frame[1], (Integer) frame[2]);
                }
            } catch (RuntimeException stopped) {
                return;
            }
            if (!FRAMES.isEmpty()) {
                feeder.post(this::feed);
            }
        }
    }

    @Implements(MediaMuxer.class)
    public static class ShadowMp4Muxer {
        private String path;
        private final List<VideoTrack> tracks = new ArrayList<>();

        @Implementation
        protected void __constructor__(String path, int format) {
            this.path = path;
        }

        @Implementation
        protected int addTrack(MediaFormat format) {
            tracks.add(new VideoTrack(format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT)));
            return tracks.size() - 1;
        }

        @Implementation
        protected void start() {
        }

        @Implementation
        protected void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
            if (info.size == 0) {
                return;
            }
            byte[] bytes = new byte[info.size];
            data.get(bytes);
            tracks.get(track).add(bytes, info.presentationTimeUs, (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
        }

        @Implementation
        protected void stop() throws IOException {
            Movie movie = new Movie();
            for (VideoTrack t : tracks) {
                if (!t.samples.isEmpty()) {
                    movie.addTrack(t);
                }
            }
            try (FileOutputStream out = new FileOutputStream(path)) {
                new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
            }
        }

        @Implementation
        protected void release() {
        }
    }

    /** A video track in microseconds, its samples kept in memory. */
    static class VideoTrack extends AbstractTrack {
        final List<Sample> samples = new ArrayList<>();
        final List<Long> times = new ArrayList<>();
        final List<Long> sync = new ArrayList<>();
        final TrackMetaData meta = new TrackMetaData();
        final SampleDescriptionBox description = new SampleDescriptionBox();

        VideoTrack(int width, int height) {
            super("video");
            meta.setTimescale(1_000_000);
            meta.setWidth(width);
            meta.setHeight(height);
            VisualSampleEntry avc = new VisualSampleEntry("avc1");
            avc.setWidth(width);
            avc.setHeight(height);
            description.addBox(avc);
        }

        void add(byte[] data, long timeUs, boolean key) {
            samples.add(new SampleImpl(ByteBuffer.wrap(data)));
            times.add(timeUs);
            if (key) {
                sync.add((long) samples.size());
            }
        }

        @Override
        public long[] getSampleDurations() {
            long[] d = new long[times.size()];
            for (int i = 0; i < d.length; i++) {
                d[i] = i + 1 < d.length ? times.get(i + 1) - times.get(i) : (i > 0 ? d[i - 1] : 33_333);
            }
            return d;
        }

        @Override
        public long[] getSyncSamples() {
            long[] s = new long[sync.size()];
            for (int i = 0; i < s.length; i++) {
                s[i] = sync.get(i);
            }
            return s;
        }

        @Override
        public SampleDescriptionBox getSampleDescriptionBox() {
            return description;
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            return meta;
        }

        @Override
        public String getHandler() {
            return "vide";
        }

        @Override
        public List<Sample> getSamples() {
            return samples;
        }

        @Override
        public void close() {
        }
    }
}
