/*
 * Copies this process's logcat output into a log file named for the current day, using a
 * background thread. The constructor picks the log directory and records the process id; the
 * directory is on external storage when it is mounted and in the app's files dir otherwise. start
 * creates a thread that runs a logcat command, keeps lines that contain the pid, stamps each with
 * the current time and writes it out. stop sets a flag that ends the loop after the next line; the
 * thread then destroys the process and closes both streams.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogcatRecorder {
	private static LogcatRecorder instance = null;
	/**
	 * Static and overwritten by each init call, so a later init changes where the next new thread
	 * writes.
	 */
	private static String logDirectory;
	
	private LogcatThread logcatThread = null;
	private int pid;

	private LogcatRecorder(Context context) {
		init(context);
		pid = android.os.Process.myPid();
	}
	
	public void init(Context context) {
		//if sdcard is mounted,used it to save log files,otherwise use app data dir.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "TianTianLog";
		} else {
			logDirectory = context.getFilesDir().getAbsolutePath() + File.separator + "TianTianLog";
		}
		
		File file = new File(logDirectory);
		if(!file.exists()) {
			file.mkdirs();
		}
	}
	
	public static LogcatRecorder getInstance(Context context) {
		if(instance == null) {
			instance = new LogcatRecorder(context);
		}
		return instance;
	}
	
	/**
	 * A Thread can be started only once, so start must not be called twice without stop in
	 * between. stop drops the thread, so the next start builds a new one.
	 */
	public void start() {
		if (logcatThread == null) {
			logcatThread = new LogcatThread(String.valueOf(pid), logDirectory);
		}
		logcatThread.start();
	}
	
	/**
	 * Only asks the thread to stop; it can stay blocked in readLine until logcat produces another
	 * line.
	 */
	public void stop() {
		if (logcatThread != null) {
			logcatThread.stopLogs();
			logcatThread = null;
		}
	}
	
	static class LogDates {  
        private LogDates() { }  
  
        public static String getFileName() {  
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
            return formatter.format(new Date(System.currentTimeMillis()));
        }  
  
        public static String getDateEN() {  
            SimpleDateFormat format1 = new SimpleDateFormat(  
                    "yyyy-MM-dd HH:mm:ss");  
            return format1.format(new Date(System.currentTimeMillis()));
        }  
    }  
	
	class LogcatThread extends Thread {
		private BufferedReader reader = null;
		private Process process;
		private boolean running = true;
		
		private String pidFilter;
		String command = null; 
		
		private FileOutputStream output = null;
		
		public LogcatThread(String pid, String logDirectory) {
			pidFilter = pid;
			
			String fileName = LogDates.getFileName();
			// One file name per calendar day. Opening the stream without append mode truncates any
			// earlier file from the same day.
			fileName = "TT-"+fileName+".log";
			
			try {
				output = new FileOutputStream(new File(logDirectory, fileName));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			command = "logcat *:e *:i | grep \"(" + pidFilter + ")\"";
		}
		
		public void stopLogs() {
			running = false;
		}
		
		@Override
		public void run() {
			try {
				process = Runtime.getRuntime().exec(command);
				
				reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
				
				while(running == true) {
					String line = reader.readLine();
					if (line == null || !running) {
						break;
					}
					if(line.length() == 0) {
						continue;
					}
					
					// Plain substring match, so any line that contains the pid digits anywhere is
					// kept.
					if(output != null && line.contains(pidFilter)) {
						line = LogDates.getDateEN()+"  "+line + "\n";
						output.write(line.getBytes());
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(process != null) {
					process.destroy();
					process = null;
				}
				
				if(reader != null) {
					try {
						reader.close();
						reader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if(output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					output = null;
				}
			}
		}
	}
}
