// Stand-in for wseemann.media.FFmpegMediaMetadataRetriever (FFmpegMediaMetadataRetriever 1.0.14 carries
// only Android native libraries): metadata and frames come from JCodec (org.jcodec:jcodec).
package wseemann.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.JCodecException;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rect;
import org.jcodec.common.model.Size;
import org.jcodec.scale.ColorUtil;

import java.io.File;
import java.io.IOException;

/**
 * Reads a video file's metadata (keys "video_width", "video_height", "framerate" in frames a
 * second, "duration" in ms, "rotate" in degrees) and its frames, with JCodec's demuxers and
 * decoders (H.264 in MP4 and the like). Times are in microseconds; OPTION_CLOSEST gives the frame
 * at the time, other options the key frame before it.
 */
public class FFmpegMediaMetadataRetriever {
    private FileChannelWrapper channel;
    private FrameGrab grab;
    private DemuxerTrackMeta meta;

    public synchronized void setDataSource(String path) {
        try {
            channel = NIOUtils.readableChannel(new File(path));
            grab = FrameGrab.createFrameGrab(channel);
            meta = grab.getVideoTrack().getMeta();
        } catch (IOException | JCodecException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The value for key, or null when there is none. */
    public synchronized String extractMetadata(String key) {
        if (meta == null) {
            return null;
        }
        Size size = meta.getVideoCodecMeta().getSize();
        if ("video_width".equals(key)) {
            return String.valueOf(size.getWidth());
        } else if ("video_height".equals(key)) {
            return String.valueOf(size.getHeight());
        } else if ("framerate".equals(key)) {
            double fps = meta.getTotalFrames() / meta.getTotalDuration();
            return fps == Math.rint(fps) ? String.valueOf((long) fps) : String.valueOf(Math.round(fps * 100) / 100.0);
        } else if ("duration".equals(key)) {
            return String.valueOf(Math.round(meta.getTotalDuration() * 1000));
        } else if ("rotate".equals(key)) {
            DemuxerTrackMeta.Orientation orientation = meta.getOrientation();
            if (orientation == DemuxerTrackMeta.Orientation.D_90) {
                return "90";
            } else if (orientation == DemuxerTrackMeta.Orientation.D_180) {
                return "180";
            } else if (orientation == DemuxerTrackMeta.Orientation.D_270) {
                return "270";
            }
            return "0";
        }
        return null;
    }

    /** The frame at timeUs at the video's size, or null when there is none. */
    public synchronized Bitmap getFrameAtTime(long timeUs, int option) {
        try {
            if (option == MediaMetadataRetriever.OPTION_CLOSEST) {
                grab.seekToSecondPrecise(timeUs / 1000000.0);
            } else {
                grab.seekToSecondSloppy(timeUs / 1000000.0);
            }
            Picture picture = grab.getNativeFrame();
            return picture == null ? null : toBitmap(picture);
        } catch (IOException | JCodecException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The frame at timeUs scaled to width x height, or null when there is none. */
    public Bitmap getScaledFrameAtTime(long timeUs, int option, int width, int height) {
        Bitmap frame = getFrameAtTime(timeUs, option);
        return frame == null ? null : Bitmap.createScaledBitmap(frame, width, height, true);
    }

    /** Closes the file; frames and metadata are then no longer at hand. */
    public synchronized void release() {
        NIOUtils.closeQuietly(channel);
        channel = null;
        grab = null;
        meta = null;
    }

    /** The visible (cropped) part of a decoded picture as an ARGB_8888 bitmap. */
    private static Bitmap toBitmap(Picture picture) {
        Picture rgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB).transform(picture, rgb);
        Rect crop = picture.getCrop();
        int x0 = crop == null ? 0 : crop.getX();
        int y0 = crop == null ? 0 : crop.getY();
        int width = crop == null ? picture.getWidth() : crop.getWidth();
        int height = crop == null ? picture.getHeight() : crop.getHeight();
        // JCodec keeps 8-bit samples as signed bytes, value - 128, three a pixel in R, G, B order.
        byte[] data = rgb.getPlaneData(0);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = ((y0 + y) * rgb.getWidth() + x0 + x) * 3;
                pixels[y * width + x] = 0xff000000 | ((data[i] + 128) << 16) | ((data[i + 1] + 128) << 8) | (data[i + 2] + 128);
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
