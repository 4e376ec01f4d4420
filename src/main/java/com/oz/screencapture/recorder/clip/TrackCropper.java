/*
 * Turns a wall-clock time range into a cropped video or audio track taken from one recorded MP4
 * file. isOverlapping decides whether a file's recording span touches the range. clipRange
 * converts the range into millisecond offsets from the file's video or audio start. buildTrack
 * then parses the file and crops its first matching track at those offsets. Video crops widen the
 * sample window and snap it to key frames; audio crops first rewrite the sample durations to span
 * the recorded audio start and end dates. Failures are logged and give null instead of a track.
 */
package com.oz.screencapture.recorder.clip;

import android.util.Log;
import android.util.Pair;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.oz.screencapture.recorder.auto.repository.db.entity.RecorderFileEntity;

import java.io.IOException;
import java.util.Date;

public class TrackCropper {

    private static final String TAG = "b";

    /**
     * Chooses which dates clipRange measures from and which track handler buildTrack looks for.
     */
    enum TrackKind {
        VIDEO,
        AUDIO
    }

    /**
     * Both spans are treated as closed intervals, so a range that only touches the file's first or
     * last millisecond still counts; for a file 10:00:00–10:00:10, a range 10:00:10–10:00:20
     * overlaps.
     */
    protected static boolean isOverlapping(RecorderFileEntity file, Pair<Date, Date> range) {
        final Date start = file.getStartDate();
        final Date endAt = file.getEndDate();
        final Date startAt = range.first;
        final Date endTo = range.second;
        return endAt.getTime() >= startAt.getTime() && start.getTime() <= endTo.getTime();
    }

    /**
     * Returns the part of the range that falls inside the file as millisecond offsets from the
     * file's video start, or from its audio start for AUDIO, packed into Date objects; parts
     * outside the file are clamped to 0 or to the file length. Example: file 10:00:00–10:00:10
     * with range 10:00:03–10:00:05 gives 3000..5000, and range 09:59:58–10:00:05 gives 0..5000.
     */
    protected static Pair<Date, Date> clipRange(RecorderFileEntity file, Pair<Date, Date> range, TrackKind kind) {
        final Date start = file.getStartDate();
        final Date endAt = file.getEndDate();

        Date fromDate = start;
        Date endDate = endAt;
        if (TrackKind.AUDIO == kind) {
            fromDate = file.getAudioStartDate();
            endDate = file.getAudioEndDate();
        }

        final Date startAt = range.first;
        final Date endTo = range.second;
        // length used when the requested range is a single instant
        long FR_DUR_MS = 900L;

        // The range ends inside the file, so the end offset needs no clamping here.
        if (endTo.getTime() <= endDate.getTime()) {
            // A zero-length range is widened to FR_DUR_MS: the window ends at the instant, or
            // starts at it when the instant is the file's first moment.
            if (startAt.getTime() == endTo.getTime()) {
                if (endTo.getTime() == endDate.getTime()) {
                    final long startRange = endDate.getTime() - fromDate.getTime();
                    return Pair.create(new Date(Math.max(startRange - FR_DUR_MS, 0)), new Date(startRange));
                }

                if (endTo.getTime() == fromDate.getTime()) {
                    return Pair.create(new Date(0), new Date(FR_DUR_MS));
                }

                final long endRange = endTo.getTime() - fromDate.getTime();
                final long startRange = endRange - FR_DUR_MS;
                // Example: an instant 500 ms into the file gives endRange 500 and startRange -400,
                // clamped to 0..500.
                return Pair.create(new Date(!(startRange < 0) ? startRange : 0), new Date(endRange));
            }

            // The range starts before the file, so the start is clamped to offset 0.
            if (startAt.getTime() < fromDate.getTime()) {
                final long endRange = endTo.getTime() - fromDate.getTime();
                return Pair.create(new Date(0), new Date(endRange));
            }


            final long startRange = startAt.getTime() - fromDate.getTime();
            final long endRange = endTo.getTime() - fromDate.getTime();

            return Pair.create(new Date(startRange), new Date(endRange));
        }

        // The range ends after the file, so the end offset is clamped to the file length.
        if (startAt.getTime() >= fromDate.getTime()) {

            if (startAt.getTime() == endTo.getTime()) {
                if (startAt.getTime() == fromDate.getTime()) {
                    return Pair.create(new Date(0), new Date(FR_DUR_MS));
                }

                if (startAt.getTime() == endDate.getTime()) {
                    final long startRange = endDate.getTime() - fromDate.getTime();
                    return Pair.create(new Date(startRange - FR_DUR_MS), new Date(startRange));
                }

                final long endRange = endTo.getTime() - fromDate.getTime();
                final long startRange = endRange - FR_DUR_MS;
                return Pair.create(new Date(!(startRange < 0) ? startRange : 0), new Date(endRange));
            }

            if (endTo.getTime() > endDate.getTime()) {
                final long endRange = endDate.getTime() - fromDate.getTime();
                final long startRange = startAt.getTime() - fromDate.getTime();
                return Pair.create(new Date(startRange), new Date(endRange));
            }

            final long endRange = endTo.getTime() - fromDate.getTime();
            final long startRange = startAt.getTime() - fromDate.getTime();
            return Pair.create(new Date(startRange), new Date(endRange));
        }

        // The range starts before the file and ends after it, so the whole file, 0..length, is
        // kept.
        return Pair.create(new Date(0), new Date(endDate.getTime() - fromDate.getTime()));
    }

    /**
     * Parses the MP4 at the file's local path and crops its first track with handler "vide" or
     * "soun". The range holds millisecond offsets such as clipRange produces. Returns null when no
     * track of that kind exists or cropping fails.
     */
    protected static Track
    buildTrack(RecorderFileEntity file, Pair<Long, Long> range, TrackKind kind) throws IOException {
        final Movie mp4 = MovieCreator.build(file.getLocalPath());
        return mp4 == null ? null :
                TrackKind.VIDEO == kind ? findVideoTrack(file, mp4, range) :
                        TrackKind.AUDIO == kind ? findAudioTrack(file, mp4, range) : null;
    }

    private static Track findVideoTrack(RecorderFileEntity file, Movie mp4, Pair<Long, Long> range) {
        for (Track track : mp4.getTracks()) {
            if ("vide".equals(track.getHandler())) {
                return cropVideoTrack(track, range.first, range.second);
            }
        }
        return null;
    }

    /**
     * Maps the millisecond window to sample indices by summing sample durations. It then snaps the
     * start to the nearest key frame and the end to just before the following key frame, so the
     * cropped track begins on a key frame.
     */
    private static Track cropVideoTrack(Track track, long startMs, long endMs) {
        final long[] sampleDurations = track.getSampleDurations();
        if (sampleDurations == null || sampleDurations.length == 0) {
            Log.e(TAG, "the video track not SampleDurations");
            return null;
        }

        final long startUs = startMs * 1000;
        final long endUs = endMs * 1000;

        long cumulativeDuration = 0;
        long startIndex = -1;
        long endIndex = -1;
        for (int i = 0; i < sampleDurations.length; i++) {
            cumulativeDuration = cumulativeDuration +
                    toMicros(sampleDurations[i], track.getTrackMetaData().getTimescale());

            // cumulativeDuration is the end time of sample i, so the first sample ending at or
            // after startUs holds the start, and one sample earlier is taken as margin. Example:
            // with 33333 µs samples and startMs 100, sample 3 ends at 133332, so startIndex is 2.
            if (startIndex == -1 && cumulativeDuration >= startUs) {
                // start from the previous index.
                startIndex = i > 0 ? i - 1 : i;
            }

            // Keeps the last sample that ends by endUs, plus one. With the same samples and endMs
            // 200, sample 5 ends at 199998, so endIndex is 6.
            if (cumulativeDuration <= endUs) {
                // end to the next index.
                endIndex = (i < sampleDurations.length - 1) ? (i + 1) : i;
            }
        }

        // startIndex stays -1 when the start lies past the track's end; endIndex stays -1 when the
        // first sample already ends after endUs.
        if (startIndex == -1 || endIndex == -1) {
            Log.e(TAG, "get fail video start index : " + startIndex + ",or end index : " + endIndex);
            return null;
        }

        long[] syncSamples = track.getSyncSamples();
        if (syncSamples == null || syncSamples.length == 0) {
            Log.e(TAG, "the video track not key frame");
            return null;
        }

        //处理起始帧
        long distance = Long.MAX_VALUE;
        // Sync sample numbers are 1-based, hence the -1 to compare them with 0-based indices. The
        // key frame closest to startIndex wins, whether before or after it; on a tie the earlier
        // one is kept because the test is strict.
        long keyStartIndex = -1;
        for (int i = 0; i < syncSamples.length; i++) {
            if (Math.abs((syncSamples[i] - 1) - startIndex) < distance) {
                keyStartIndex = syncSamples[i] - 1;
                distance = Math.abs((syncSamples[i] - 1) - startIndex);
            }
        }
        keyStartIndex = keyStartIndex != -1 ? keyStartIndex : startIndex;
        //处理结束帧
        long keyEndIndex = sampleDurations.length - 1;
        // The end stops one sample before the first key frame past endIndex, so that key frame is
        // not included; with no later key frame the track runs to its last sample.
        for (int i = 0; i < syncSamples.length; i++) {
            if (syncSamples[i] - 1 > endIndex) {
                keyEndIndex = syncSamples[i] - 2;
                break;
            }
        }

        keyEndIndex = keyEndIndex == -1 ? sampleDurations.length - 1 : keyEndIndex;
        // CroppedTrack takes an exclusive end index, hence the +1.
        return new CroppedTrack(track, keyStartIndex, keyEndIndex + 1);
    }

    /**
     * Uses the first "soun" track and rewrites its durations before cropping, so sample times line
     * up with the audio start and end dates that clipRange measured from.
     */
    private static Track findAudioTrack(RecorderFileEntity file, Movie mp4, Pair<Long, Long> range) {
        for (Track track : mp4.getTracks()) {
            if ("soun".equals(track.getHandler())) {
                spreadSampleDurations(track, file.getAudioStartDate().getTime(), file.getAudioEndDate().getTime());
                return cropAudioTrack(track, range.first, range.second);
            }
        }

        return null;
    }

    /**
     * Uses the same index search as cropVideoTrack, but the window is kept as found, with no
     * key-frame snapping.
     */
    private static Track cropAudioTrack(Track track, long startMs, long endMs) {
        final long[] sampleDurations = track.getSampleDurations();
        if (sampleDurations == null || sampleDurations.length == 0) {
            Log.e(TAG, "the audio track not SampleDurations");
            return null;
        }

        final long startUs = startMs * 1000;
        final long endUs = endMs * 1000;

        long cumulativeDuration = 0;
        long startIndex = -1;
        long endIndex = -1;
        for (int i = 0; i < sampleDurations.length; i++) {
            cumulativeDuration = cumulativeDuration +
                    toMicros(sampleDurations[i], track.getTrackMetaData().getTimescale());

            if (startIndex == -1 && cumulativeDuration >= startUs) {
                // start from the previous index.
                startIndex = i > 0 ? i - 1 : i;
            }

            if (cumulativeDuration <= endUs) {
                // end to the next index.
                endIndex = (i < sampleDurations.length - 1) ? (i + 1) : i;
            }
        }

        if (startIndex == -1 || endIndex == -1) {
            Log.e(TAG, "get fail audio start index : " + startIndex + ",or end index : " + endIndex);
            return null;
        }

        return new CroppedTrack(track, startIndex, endIndex + 1);
    }

    /**
     * Converts timescale units to microseconds with truncation; 1024 units at timescale 44100 give
     * 23219 µs.
     */
    private static long toMicros(long duration, long scale) {
        return (long) ((double) duration / scale * 1000000);
    }

    /**
     * Gives every sample the same duration, in track timescale units, so the samples span
     * startMs..endMs. Example: 10000 ms, 101 samples and timescale 44100 give 100000 µs per
     * gap, which is 4410 units.
     */
    private static void spreadSampleDurations(Track track, long startMs, long endMs) {
        final long[] sampleDurations = track.getSampleDurations();
        if (sampleDurations == null) return;

        final long startUs = startMs * 1000;
        final long endUs = endMs * 1000;
        getDurationMicros(track);

        // Divides the span over length-1 gaps, then by the microseconds in one timescale unit;
        // both casts truncate.
        long spreadDur = (long)((long) ((double)(endUs - startUs) / (sampleDurations.length - 1)) / (1000000d / track.getTrackMetaData().getTimescale()));
        for (int i = 0 ; i < sampleDurations.length; i++) {
            sampleDurations[i] = spreadDur;
        }
    }

    /**
     * Converts the track duration from timescale units to microseconds, and any exception gives 0.
     * Example: 441000 units at timescale 44100 give 10000000 µs.
     */
    protected static long getDurationMicros(Track track) {
        try {
            return (long) ((track.getDuration() / (double) track.getTrackMetaData().getTimescale()) * 1000 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

}
