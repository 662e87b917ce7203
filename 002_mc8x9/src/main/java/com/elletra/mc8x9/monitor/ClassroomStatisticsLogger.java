/*
 * Writes one CSV row of server health figures per log() call. Each figure is read from
 * HealthMonitor with a getAndReset call, so every row covers only the span since the previous
 * call. The row is stamped with the time of day and appended to a per-day file
 * "stats-yyyy-MM-dd.csv" in the "stats" folder obtained from FileManager; a file that does not
 * exist yet starts with the header line.
 */
package com.elletra.mc8x9.monitor;

import com.elletra.mc8x9.util.FileManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class ClassroomStatisticsLogger {
	
  /**
   * Column order must match the order of arguments passed to String.format in log(), which pairs
   * each max value with its new value.
   */
  private static final String outputHeader = "Time,Max Loaded Chunks,New Loaded Chunks,Max Hakkuns Count,New Hakkuns Count,Max Running Programs,New Running Programs,Max Open Connections,New Open Connections,Max Open Remote Views,New Open Remote Views,Max Logged In Students,New Logged In Students,Max Tick Time,Avg Tick Time,Max Memory Usage";
  /**
   * One %s for the time and fifteen %d, which accept both the int and long values.
   */
  private static final String outputFormat = "%s,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d,%d";
  private static final String newLine = System.getProperty("line.separator");
	
	public static void log() {
		String time = getCurrentLocalDateTimeStamp();
		int maxLoadedChunks = HealthMonitor.instance().getAndResetMaxLoadedChunks();
	    int newLoadedChunks =  HealthMonitor.instance().getAndResetNewLoadedChunks();
	    int maxHakkunsCount = HealthMonitor.instance().getAndResetMaxHakkunsCount();
	    int newHakkunsCount = HealthMonitor.instance().getAndResetNewHakkunsCount();
	    int maxRunningPrograms = HealthMonitor.instance().getAndResetMaxRunningPrograms();	    
	    int maxOpenConnections = HealthMonitor.instance().getAndResetMaxOpenConnections();
	    int maxOpenRemoteViews = HealthMonitor.instance().getAndResetMaxOpenRemoteViews();
	    int maxLoggedInStudents = HealthMonitor.instance().getAndResetMaxLoggedInStudents();
	    
	    int newRunningPrograms = HealthMonitor.instance().getAndResetNewRunningPrograms();	    
	    int newOpenConnections = HealthMonitor.instance().getAndResetNewOpenConnections();
	    int newOpenRemoteViews = HealthMonitor.instance().getAndResetNewOpenRemoteViews();
	    int newLoggedInStudents = HealthMonitor.instance().getAndResetNewLoggedInStudents();
	    
	    // Integer division truncates: 2_500_000_000 gives 2, and anything below 1_000_000_000
	    // prints 0.
	    long maxTickTime = HealthMonitor.instance().getAndResetMaxTickTime() / 1_000_000_000L;
	    // The cast applies before the division, so 1_900_000_000.7 becomes 1_900_000_000 and then
	    // 1.
	    long avgTickTime = (long) HealthMonitor.instance().getAndResetAvgTickTime() / 1_000_000_000L;
		// For example 256_400_000 becomes 256.
		long maxMemoryUsage = HealthMonitor.instance().getAndResetMaxMemoryUsage() / 1_000_000L;
		
		String output = String.format(outputFormat, 
				time,
				maxLoadedChunks, newLoadedChunks,
				maxHakkunsCount, newHakkunsCount, 
				maxRunningPrograms, newRunningPrograms,
				maxOpenConnections, newOpenConnections,
				maxOpenRemoteViews, newOpenRemoteViews,
				maxLoggedInStudents, newLoggedInStudents,
				maxTickTime, avgTickTime,
				maxMemoryUsage);
		
		appendToStatsFile(output);
		
		
	}

	private static void appendToStatsFile(String str) {
		
		String date = getCurrentLocalDate();
		File path = FileManager.get().ensureSourceFolder("stats");

		String filename = String.format("stats-%s.csv", date);

		File file = new File(path, filename);
		// a new daily file starts with the CSV header
		if(!file.exists()) {
			str = outputHeader + newLine + str;
		}
		
		// Opens in append mode; the writers close on exit, and an IOException is only printed, so
		// that row is not written.
		try (FileWriter fw = new FileWriter(file, true);
			    BufferedWriter bw = new BufferedWriter(fw);
			    PrintWriter out = new PrintWriter(bw))
			{
			    out.println(str);
			} catch (IOException e) {
				e.printStackTrace();
			}


		
	}

	private static String getCurrentLocalDateTimeStamp() {
	    return LocalDateTime.now()
	      .format(DateTimeFormatter.ofPattern("HH:mm:ss"));
	}
	
	private static String getCurrentLocalDate() {
	    return LocalDateTime.now()
	      .format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
	}

}
