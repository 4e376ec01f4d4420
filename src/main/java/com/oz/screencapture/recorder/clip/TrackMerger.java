/*
 * Builds one MP4 from several recorded files by cutting each file to its paired time segment and
 * joining the pieces in order. exportSegments checks the input, selectTracks crops a video track
 * from each overlapping file through TrackCropper, and writeMp4 concatenates those tracks and
 * writes the result to outPath. Only video tracks are collected, so the output has no audio track.
 */
package com.oz.screencapture.recorder.clip;

import android.text.TextUtils;
import android.util.Pair;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.oz.screencapture.recorder.auto.repository.db.entity.RecorderFileEntity;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TrackMerger {


    /**
     * Returns false for null or empty inputs, an empty path, or when no segment yields a track; IO
     * errors from parsing or writing propagate to the caller.
     */
    public static boolean exportSegments(List<RecorderFileEntity> files, List<Pair<Date, Date>> segments, String outPath)
            throws IOException {
        if (segments == null || segments.size() <= 0 || files == null || files.size() <= 0
                || TextUtils.isEmpty(outPath)) return false;

        Pair<List<Track>, List<Track>> rs = selectTracks(files, segments);
        if (rs != null) {
            return writeMp4(rs.first, rs.second, outPath);
        }
        return false;
    }

    private static Pair<List<Track>, List<Track>>
    selectTracks(List<RecorderFileEntity> files, List<Pair<Date, Date>> segments) throws IOException {
        int initialCapacity = segments.size() * 3;

        List<Track> tracksVideo = new ArrayList<>(initialCapacity);

        // Files and segments are paired by index, so files needs at least as many entries as
        // segments or get throws IndexOutOfBoundsException. Pairs that don't overlap are skipped.
        for (int i = 0, n = segments.size(); i < n; i++) {
            RecorderFileEntity entity = files.get(i);
            Pair<Date, Date> range = segments.get(i);
            if (TrackCropper.isOverlapping(entity, range)) {
                Pair<Date, Date> actualRange = TrackCropper.clipRange(entity, range, TrackCropper.TrackKind.VIDEO);
                if (actualRange != null) {
                        Track tv = TrackCropper.buildTrack(entity, Pair.create(actualRange.first.getTime(),
                                        actualRange.second.getTime()), TrackCropper.TrackKind.VIDEO);
                        if (tv != null) {
                            tracksVideo.add(tv);
                        }
                }
            }
        }

        // The audio list is null, so writeMp4 adds only the video track; returning null signals
        // that nothing was cropped.
        return !tracksVideo.isEmpty() ? Pair.create(tracksVideo, null) : null;
    }

    private static boolean
    writeMp4(List<Track> tracksVideo, List<Track> tracksAudio, String outPath) throws IOException {
        if (tracksVideo != null && tracksVideo.size() > 0) {
            Movie movie = new Movie();
            // AppendTrack plays the tracks back to back in list order; the input lists are cleared
            // afterwards.
            AppendTrack trackVideo = new AppendTrack(tracksVideo.toArray(new Track[tracksVideo.size()]));
            tracksVideo.clear();
            movie.addTrack(trackVideo);

            if (tracksAudio != null && tracksAudio.size() > 0) {
                AppendTrack trackAudio = new AppendTrack(tracksAudio.toArray(new Track[tracksAudio.size()]));
                tracksAudio.clear();
                movie.addTrack(trackAudio);
            }

            Container out = new DefaultMp4Builder().build(movie);
            FileChannel fc = new RandomAccessFile(outPath, "rw").getChannel();
            try {
                // Truncating first means no trailing bytes remain from an older, longer file at
                // the same path.
                fc.truncate(0);
                out.writeContainer(fc);
            } finally {
                // Closing in finally releases the file handle even when writing throws.
                fc.close();
            }
            return true;
        }

        return false;
    }

}
