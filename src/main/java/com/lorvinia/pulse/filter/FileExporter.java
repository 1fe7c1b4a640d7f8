/*
 * Feeds timed video frames and audio to a native exporter configured with a save path. open takes
 * a Config, sendImage and sendAudioData pass data with timestamps, and close ends the session.
 * Open and every send consult PermissionManager. Without the speed permission, open forces stretch
 * to 1.0. Without the record permission, a send returns false and never reaches native code.
 * MergeVideoFiles is static and needs no open exporter.
 */
package com.lorvinia.pulse.filter;

import android.graphics.Bitmap;

import com.lorvinia.pulse.PermissionManager;

import org.lasque.tusdkpulse.core.utils.TLog;

public class FileExporter {

	public static class FileInfo
    {
    }
	
	public static class Config
    {
        public String savePath;
		public int width;
		public int height;
		public int channels;//audio channels
		public int sampleRate;//audio sampleRate
		/**
		 * Default 1.0, which is also the value open forces when the speed permission is missing.
		 */
		public double stretch = 1.0d;
		public Bitmap watermark;
		public int watermarkPosition = -1;
		/**
		 * One of the PITCH_TYPE constants below; the default 0 is PITCH_TYPE_Normal.
		 */
		public int pitchType = 0;
		public int framerate = 20;
    }
	
	private long nativeHandle;

	public static final int PITCH_TYPE_Normal = 0;
	public static final int PITCH_TYPE_Monster = 1;
	public static final int PITCH_TYPE_Uncle = 2;
	public static final int PITCH_TYPE_Girl = 3;
	public static final int PITCH_TYPE_Lolita = 4;
	
	/**
	 * Static, so it runs without open and without any permission check.
	 */
	public static boolean MergeVideoFiles(String outputPath, String[] files)
    {
        return nativeMergeVideoFiles(outputPath, files);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public boolean open(Config config) {
		if (!PermissionManager.getInstance().checkPermission("fe.flt.speed")) {
			TLog.e("Missing permission,stretch can only be used 1");
			// Mutates the caller's Config object, so the reset stays visible after open returns
			// and in later opens that reuse the object.
			config.stretch = 1.0;
		}
        return nativeOpen(config);
    }

    public boolean sendAudioData(byte[] data, int channels, long timestamp) {
		// Checked on every call rather than once at open.
		if (!PermissionManager.getInstance().checkPermission("fe.record")) {
			TLog.e("Missing permission,cannot send audio data");
			return false;
		}
        return nativeSendAudioData(nativeHandle, data, channels, timestamp);
    }

    public boolean sendImage(Image image, long timestamp) {
		if (!PermissionManager.getInstance().checkPermission("fe.record")) {
			TLog.e("Missing permission,cannot send image");
			return false;
		}
		return nativeSendImage(nativeHandle, image, timestamp);
    }

    public void close() {
        nativeClose(nativeHandle);
    }
	
	private static native boolean nativeMergeVideoFiles(String outputPath, String[] files);
    private native boolean nativeOpen(Config config);
    private native boolean nativeSendImage(long handle, Image image, long timestamp);
    private native boolean nativeSendAudioData(long handle, byte[] data, int channels, long timestamp);
    private native void nativeClose(long handle);
	
}
