/*
 * The constructor picks a path by lowercase extension and reads what that path needs once: for WAV
 * the fmt chunk, data offset and size; for MP3 each frame's offset, length and start time; for
 * other types only the duration reported by MediaExtractor. cut then uses that state. WAV writes a
 * new RIFF header and copies the chosen bytes rounded down to whole blocks. MP3 copies the frames
 * whose start time lies in [start, end). The rest are copied sample by sample from the extractor
 * into a MediaMuxer. WAV and MP3 parsing read the whole file into memory.
 */
package com.search.music.ui.editor;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Copies the part of an audio file between two times into a new file, without re-encoding: WAV by
 * its samples, MP3 by whole frames, the other types the cutter opens (AudioEditorUtils) by the
 * platform's extractor and muxer.
 */
final class AudioCutter {

    /**
     * Bitrates in kbps, indexed by the header's 4-bit bitrate index.
     */
    private static final int[] MPEG1_BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_BITRATES = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    /**
     * MPEG-1 sample rates, indexed by the header's 2-bit rate index.
     */
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    private final File source;
    private final String extension;
    private final long durationMs;
    /** WAV: the fmt chunk, the data start and size. MP3: the frames' offsets, sizes and start times. */
    private byte[] wavFormat;
    private long dataStart;
    private long dataSize;
    private int byteRate;
    private int blockAlign;
    /**
     * Each entry is {byte offset, byte length, start time in ms}, in file order, so start times
     * rise.
     */
    private final List<long[]> frames = new ArrayList<>();

    AudioCutter(File source) throws IOException {
        this.source = source;
        String name = source.getName();
        // The text after the last dot; a name without a dot gives the whole name.
        extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        if (extension.equals("wav")) {
            readWav();
            // Example: 1,764,000 data bytes at 176,400 bytes per second gives 10000 ms.
            durationMs = dataSize * 1000L / byteRate;
        } else if (extension.equals("mp3")) {
            durationMs = readMp3Frames();
        } else {
            MediaExtractor extractor = openTrack();
            // KEY_DURATION is in microseconds.
            durationMs = extractor.getTrackFormat(0).getLong(MediaFormat.KEY_DURATION) / 1000L;
            extractor.release();
        }
    }

    long getDurationMs() {
        return durationMs;
    }

    /** The extension the cut file gets: the source's, or the container the muxer writes. */
    String getOutputExtension() {
        if (extension.equals("wav") || extension.equals("mp3")) {
            return extension;
        }
        // 3gp and amr sources go into a 3GPP container; every other type goes into MP4, named m4a.
        return extension.equals("3gp") || extension.equals("amr") ? "3gp" : "m4a";
    }

    void cut(long startMs, long endMs, File dest) throws IOException {
        if (extension.equals("wav")) {
            // Turns ms into bytes and rounds down to a whole block. Example: 1003 ms at 176400
            // bytes per second gives 176929, which rounds down to 176928 with blockAlign 4.
            long from = startMs * byteRate / 1000L / blockAlign * blockAlign;
            // Capped at the data size, so an end past the song copies only what exists.
            long to = Math.min(dataSize, endMs * byteRate / 1000L / blockAlign * blockAlign);
            try (RandomAccessFile in = new RandomAccessFile(source, "r");
                 OutputStream out = new FileOutputStream(dest)) {
                ByteBuffer header = ByteBuffer.allocate(20 + wavFormat.length).order(ByteOrder.LITTLE_ENDIAN);
                // The RIFF size counts "WAVE" (4), the fmt chunk (8 + fmt) and the data chunk
                // header (8) plus the data, which gives 20 + fmt + data.
                header.put("RIFF".getBytes()).putInt((int) (20 + wavFormat.length + to - from)).put("WAVE".getBytes());
                header.put("fmt ".getBytes()).putInt(wavFormat.length).put(wavFormat);
                out.write(header.array());
                ByteBuffer data = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
                out.write(data.put("data".getBytes()).putInt((int) (to - from)).array());
                copy(in, dataStart + from, to - from, out);
            }
        } else if (extension.equals("mp3")) {
            try (RandomAccessFile in = new RandomAccessFile(source, "r");
                 OutputStream out = new FileOutputStream(dest)) {
                // A frame is kept when its start time lies in [startMs, endMs), so the copy begins
                // on a frame boundary.
                for (long[] frame : frames) {
                    if (frame[2] >= startMs && frame[2] < endMs) {
                        copy(in, frame[0], frame[1], out);
                    }
                }
            }
        } else {
            cutWithMuxer(startMs, endMs, dest);
        }
    }

    private void readWav() throws IOException {
        byte[] bytes = Files.readAllBytes(source.toPath());
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // The file must start with "RIFF" and have "WAVE" at byte 8.
        if (bytes.length < 12 || !new String(bytes, 0, 4).equals("RIFF") || !new String(bytes, 8, 4).equals("WAVE")) {
            throw new IOException("not a WAV file: " + source);
        }
        int position = 12;
        while (position + 8 <= bytes.length) {
            String id = new String(bytes, position, 4);
            // Chunk sizes are little-endian, read from just after the 4-byte id.
            int size = buffer.getInt(position + 4);
            if (id.equals("fmt ")) {
                wavFormat = new byte[size];
                System.arraycopy(bytes, position + 8, wavFormat, 0, size);
                // Byte rate and block align sit 8 and 12 bytes into the fmt body.
                byteRate = buffer.getInt(position + 16);
                blockAlign = buffer.getShort(position + 20);
            } else if (id.equals("data")) {
                dataStart = position + 8;
                // Clipped to the bytes actually present when the size field overstates the file.
                dataSize = Math.min(size, bytes.length - dataStart);
                break;
            }
            // Chunks are padded to even length. Example: size 17 moves on 8 + 17 + 1 = 26 bytes.
            position += 8 + size + (size & 1);
        }
        // A data chunk found before any fmt chunk also ends here, because the loop stops at data.
        if (wavFormat == null || dataStart == 0 || byteRate <= 0 || blockAlign <= 0) {
            throw new IOException("no audio data in " + source);
        }
    }

    /** Reads the MPEG audio layer III frames after any ID3v2 tag; returns the total time. */
    private long readMp3Frames() throws IOException {
        byte[] bytes = Files.readAllBytes(source.toPath());
        int position = 0;
        if (bytes.length > 10 && bytes[0] == 'I' && bytes[1] == 'D' && bytes[2] == '3') {
            // The ID3v2 size uses 7 bits per byte, plus the 10-byte tag header. Example: size
            // bytes 00 00 02 01 give 257, so frames start at 267.
            position = 10 + ((bytes[6] & 0x7f) << 21 | (bytes[7] & 0x7f) << 14 | (bytes[8] & 0x7f) << 7 | bytes[9] & 0x7f);
        }
        double timeMs = 0;
        while (position + 4 <= bytes.length) {
            int header = (bytes[position] & 0xff) << 24 | (bytes[position + 1] & 0xff) << 16
                    | (bytes[position + 2] & 0xff) << 8 | bytes[position + 3] & 0xff;
            int version = header >> 19 & 3;
            int bitrateIndex = header >> 12 & 15;
            int rateIndex = header >> 10 & 3;
            // Accepts only a sync header for Layer III with no reserved version, free or invalid
            // bitrate, or reserved rate. Before the first frame the scan moves one byte at a time;
            // after frames are found, the first bad header ends the list.
            if ((header & 0xffe00000) != 0xffe00000 || version == 1 || (header >> 17 & 3) != 1
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                if (frames.isEmpty()) {
                    position++;
                    continue;
                }
                break;
            }
            boolean mpeg1 = version == 3;
            // Version 3 (MPEG-1) keeps the rate, 2 halves it and 0 quarters it.
            int sampleRate = SAMPLE_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            int bitrate = (mpeg1 ? MPEG1_BITRATES : MPEG2_BITRATES)[bitrateIndex] * 1000;
            // Example: MPEG-1 at 128 kbps and 44100 Hz gives 144 * 128000 / 44100 = 417 bytes,
            // plus 1 when the padding bit is set.
            int length = (mpeg1 ? 144 : 72) * bitrate / sampleRate + (header >> 9 & 1);
            frames.add(new long[] {position, length, (long) timeMs});
            // 1152 or 576 samples per frame; summed in a double so rounding does not build up,
            // about 26.12 ms per MPEG-1 frame at 44100 Hz.
            timeMs += (mpeg1 ? 1152 : 576) * 1000.0 / sampleRate;
            position += length;
        }
        if (frames.isEmpty()) {
            throw new IOException("no MP3 frames in " + source);
        }
        return (long) timeMs;
    }

    private MediaExtractor openTrack() throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(source.getPath());
        if (extractor.getTrackCount() == 0) {
            extractor.release();
            throw new IOException("no audio track in " + source);
        }
        // Only the first track is read, in both the duration lookup and the cut.
        extractor.selectTrack(0);
        return extractor;
    }

    private void cutWithMuxer(long startMs, long endMs, File dest) throws IOException {
        MediaExtractor extractor = openTrack();
        MediaMuxer muxer = null;
        try {
            MediaFormat format = extractor.getTrackFormat(0);
            muxer = new MediaMuxer(dest.getPath(), getOutputExtension().equals("3gp")
                    ? MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP : MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int track = muxer.addTrack(format);
            muxer.start();
            // Sized by the format's largest sample when it is given, else 1 MiB.
            ByteBuffer buffer = ByteBuffer.allocate(format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1 << 20);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Seeking to the previous sync sample lets the copy start on a decodable sample, which
            // may lie slightly before startMs.
            extractor.seekTo(startMs * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                long timeUs = extractor.getSampleTime();
                // Stops at the end of the stream (a negative size) or at the first sample at or
                // after endMs.
                if (size < 0 || timeUs >= endMs * 1000L) {
                    break;
                }
                // Shifts times so the output starts at 0; a sample before startMs is clamped to 0.
                info.set(0, size, Math.max(0, timeUs - startMs * 1000L), extractor.getSampleFlags());
                muxer.writeSampleData(track, buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } finally {
            if (muxer != null) {
                muxer.release();
            }
            extractor.release();
        }
    }

    private static void copy(RandomAccessFile in, long offset, long length, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        in.seek(offset);
        while (length > 0) {
            // Reads at most 8 KiB at a time; the end of the file stops the copy early.
            int read = in.read(buffer, 0, (int) Math.min(buffer.length, length));
            if (read < 0) {
                break;
            }
            out.write(buffer, 0, read);
            length -= read;
        }
    }
}
