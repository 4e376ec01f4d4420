/*
 * Copies already-encoded samples, without re-encoding, from one video file and one audio file into
 * a new MPEG-4 file. The whole video track is written first. The audio track is then written,
 * replayed from the start as often as needed, and cut off at the video track's duration. Its
 * extractors and muxer are released in a finally block on every path.
 */
package com.oz.media.muxer;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.nio.ByteBuffer;

public class MediaMuxerUtils {

    /**
     * Writes the first video track of videoPath and the first audio track of audioPath to an MPEG-4
     * file at outPath. Returns true only when both copy loops finish, and false on a missing track
     * or any exception.
     */
    public static boolean mergeVideoAndAudio(String videoPath, String audioPath, String outPath) {
        MediaExtractor videoExtractor = null;
        MediaExtractor audioExtractor = null;
        MediaMuxer mediaMuxer = null;

        try {

            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(videoPath);

            // The source formats are passed unchanged to addTrack, so the output keeps the input
            // codecs and parameters.
            MediaFormat oriVideoFormat = null;
            int videoIndex = -1;
            int videoTrackCount = videoExtractor.getTrackCount();
            // rate is only logged; duration, in microseconds, later sets where the audio stops.
            int rate = 0;
            long duration = 0;
            long time = System.currentTimeMillis();
            // Only the first video track is used. The frame rate is optional, but getLong throws
            // when the duration key is absent, and that also makes the method return false.
            for (int i = 0; i < videoTrackCount; i++) {
                MediaFormat format = videoExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    videoIndex = i;
                    oriVideoFormat = format;
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        rate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                    duration = format.getLong(MediaFormat.KEY_DURATION);
                    break;
                }
            }

            // Returning here still runs the finally block, which releases the video extractor; the
            // muxer is still null, so it is not stopped.
            if (videoIndex < 0) {
                Log.e("MediaMuxerUtils", "Error input file:: No Vedio track");
                return false;
            }
            Log.i("MediaMuxerUtils", "Video: rate = " + rate + " , duration = " + duration);

            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(audioPath);
            MediaFormat oriAudioFormat = null;
            int audioIndex = -1;
            int audioTrackCount = audioExtractor.getTrackCount();
            for (int i = 0; i < audioTrackCount; i++) {
                MediaFormat format = audioExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    audioIndex = i;
                    oriAudioFormat = format;
                    break;
                }
            }

            if (audioIndex < 0) {
                Log.e("MediaMuxerUtils", "Error input file:: No Audio track");
                return false;
            }

            // Both tracks must be added before start(), because MediaMuxer rejects addTrack once
            // started.
            mediaMuxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int writeVideoIndex = mediaMuxer.addTrack(oriVideoFormat);
            int writeAudioIndex = mediaMuxer.addTrack(oriAudioFormat);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            mediaMuxer.start();
            long sampleTime = 0;
            // Each sample is read whole into this 2 MiB buffer at offset 0, which is why
            // info.offset is set to 0 below.
            ByteBuffer videoBuffer = ByteBuffer.allocate(2 * 1024 * 1024);
            // A track must be selected before readSampleData returns its samples; a negative size
            // marks the end of the track.
            videoExtractor.selectTrack(videoIndex);
            while (true) {
                int sampleSize = videoExtractor.readSampleData(videoBuffer, 0);
                if (sampleSize < 0) {
                    break;
                }

                sampleTime = videoExtractor.getSampleTime();

                info.size = sampleSize;
                // Video timestamps are copied straight from the source, so the output video keeps
                // the input timing.
                info.presentationTimeUs = sampleTime;
                long pts = info.presentationTimeUs;
                info.offset = 0;
                info.flags = videoExtractor.getSampleFlags();
                mediaMuxer.writeSampleData(writeVideoIndex, videoBuffer, info);
                videoExtractor.advance();
            }

            // All video samples are written before any audio, so the two tracks reach the muxer
            // one after the other, not interleaved.
            videoExtractor.unselectTrack(videoIndex);
            ByteBuffer audioBuffer = ByteBuffer.allocate(2 * 1024 * 1024);
            MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();
            audioExtractor.selectTrack(audioIndex);
            // lastAudioSampleTime is the largest output timestamp written so far (-1 before any),
            // and baseAudioSampleTime is the offset added to source times in the current pass.
            long lastAudioSampleTime = -1;
            long currentAudioSampleTime = 0;
            long baseAudioSampleTime = 0;
            // The audio track is replayed from the start until it covers the whole video duration.
            while (true) {
                int audioSampleSize = audioExtractor.readSampleData(audioBuffer, 0);
                if (audioSampleSize < 0) {
                    audioExtractor.unselectTrack(audioIndex);
                    // Another pass starts only while audio still ends before the video and this
                    // pass wrote something past its base; the second test stops an endless loop
                    // when a pass adds nothing. Example: a 3 s clip whose last sample is at 2.98
                    // s, under a 10 s video. Pass one writes up to 2.98 s and the base becomes
                    // 2.98 s; the source sample at 0 then maps to 2.98 s, is not greater than the
                    // last time and is skipped, and the sample at 0.02 s is written as 3.00 s.
                    if (lastAudioSampleTime < duration && lastAudioSampleTime > baseAudioSampleTime) {
                        audioExtractor.selectTrack(audioIndex);
                        baseAudioSampleTime = lastAudioSampleTime;
                        // Seeks to the first sync sample at or after time 0, so the next pass
                        // starts from the beginning of the audio.
                        audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_NEXT_SYNC);
                        audioBuffer.rewind();
                        continue;
                    }
                    break;
                }
                currentAudioSampleTime = audioExtractor.getSampleTime();
                audioInfo.size = audioSampleSize;
                audioInfo.presentationTimeUs = (currentAudioSampleTime + baseAudioSampleTime);
                // The first sample at or past the video duration ends the audio, which trims the
                // audio to the video length.
                if (audioInfo.presentationTimeUs < duration) {
                    if (audioInfo.presentationTimeUs > lastAudioSampleTime) {
                        lastAudioSampleTime = audioInfo.presentationTimeUs;
                        audioInfo.offset = 0;
                        audioInfo.flags = audioExtractor.getSampleFlags();
                        mediaMuxer.writeSampleData(writeAudioIndex, audioBuffer, audioInfo);
                        audioExtractor.advance();
                    } else {
                        audioExtractor.advance();
                        continue;
                    }
                } else {
                    audioExtractor.unselectTrack(audioIndex);
                    break;
                }
            }
            Log.d("MediaMuxerUtils", " Merge time::" + (System.currentTimeMillis() - time) + "   duration:" + duration);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // stop() finalizes the output before release(). Each close step has its own try, so
            // one failure does not skip the remaining releases.
            if (null != mediaMuxer) {
                try {
                    mediaMuxer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mediaMuxer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != videoExtractor) {
                try {
                    videoExtractor.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != audioExtractor) {
                try {
                    audioExtractor.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after an exception was caught in the try block.
        return false;

    }
}
