/*
 * Locates and creates the folders under the configured storage root where each world's scripts
 * live. It also reads and writes source files and, once per world, copies old .js scripts to .ts.
 * One instance is built through the holder class. Its constructor runs upgrade(), and
 * getSourceFolder(Craft8x9Endpoint) runs it again so that a world change starts the migration
 * over. Folder layout depends on classroom mode and debug mode. getSourceFile, getSource, save and
 * load pass names through resolveInFolder, which refuses any name that resolves outside the given
 * folder.
 */
package com.elletra.mc8x9.util;

import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.IModConfig;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.interfaces.IPlayer;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.utils.Irohani;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

public class FileManager {
	
    // Singleton Holder
    public static FileManager get() 
    {
        // Holder is initialized by the JVM only when it is first referenced here, so the instance,
        // and its upgrade() call, is created lazily and exactly once.
        return Holder._instance;
    }

    public static final class Holder 
    {
        // Instance
        private static final FileManager _instance = new FileManager();
    }
    
	/**
	 * Set once the world named by upgradedWorld has been migrated or found already flagged; it is
	 * reset when the world name changes.
	 */
	private boolean initialized = false;
	/**
	 * World name the initialized flag belongs to; null until the first upgrade() call.
	 */
	private String upgradedWorld = null;
	
	private FileManager() {
		
		upgrade();
		
	}
	
	/**
	 * Overwrites destPath if it exists. If opening the destination fails, the already opened
	 * source channel is closed before the exception is rethrown.
	 */
	public void copyFile( File srcPath, File destPath ) throws IOException
	{
		FileChannel src = new FileInputStream(srcPath).getChannel();
		FileChannel dest;
		try {
			dest = new FileOutputStream(destPath).getChannel();
		} catch (IOException e) {
			src.close();
			throw e;
		}
		try {
			src.transferTo(0, src.size(), dest);
		} 
		finally {
			src.close();
			dest.close();
		}
	}
	
	/**
	 * Objects.equals also handles a null world name. If the config is null, nothing is done and
	 * initialized stays false, so the next call tries again.
	 */
	private void upgrade() {
		
		String currentWorld = Craft8x9WebServer.instance().gameClient.getWorldName();
		if (! Objects.equals(currentWorld, upgradedWorld)) {
			initialized = false;
			upgradedWorld = currentWorld;
		}
		if (! initialized) {
			
			IModConfig config = Craft8x9WebServer.instance().gameClient.getConfig();

			if (config != null) {
				IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
		    	String worldName = gameClient.getWorldName();
		    	
		        File worldFolder = ensureSourceFolder("sources/" + worldName);
		        
				// The marker file makes the migration a once-per-world step that survives
				// restarts.
				File upgradFlg = new File( worldFolder, "_upgraded_");
				if (upgradFlg.exists()) {
					initialized = true;
				}
				else {

					// Maps a parent path plus base name to every .js/.ts file sharing it, e.g.
					// ".../foo" -> [foo.js, foo.ts].
					Map<String, List<File>> files = new HashMap<String, List<File>>();
					
					// In classroom mode only the classroom script tree is scanned; otherwise the
					// whole world folder is scanned.
					if ( Craft8x9WebServer.instance().gameClient.isClassroomMode() ) {
				        renameJsToTs(files, new File(worldFolder, "/classroom/script"));
					}
					else {
				        renameJsToTs(files, worldFolder );
					}
					
					// A lone .js file without a matching .ts gets copied to .ts
					files.values().forEach(
						o -> 
						{ 
							List<File> list = o;
							// foo.js alone becomes foo.js plus a copy foo.ts. If foo.ts already
							// exists the group has two entries and is left untouched.
							if ( list.size() == 1 && list.get(0).getName().endsWith(".js")){
								File f = list.get(0);
								String tsFile = f.getName().replace(".js", ".ts");
								try {
									copyFile( f, new File(f.getParentFile(), tsFile));
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					);

					try {
						// If creating the marker fails, the copy is skipped for the rest of this
						// run because initialized is set below, but it runs again after a restart.
						upgradFlg.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}


					initialized = true;
				}
				

			}
			
		}
	}
    
	/**
	 * Cuts at the first dot, so "a.d.ts" gives "a" and shares a key with "a.ts". A leading dot, as
	 * in ".hidden", keeps the whole name.
	 */
	private String getNameWithoutExt(String name) {
		int index = name.indexOf('.');
		if ( index > 0 )
			return name.substring(0, index);
		else
			return name; 
	}
	
    /**
     * Only collects .ts and .js files into map, recursing into subdirectories. It renames nothing
     * itself.
     */
    private void renameJsToTs( Map<String, List<File> > map, File dir) {
    	
    	// listFiles returns null when dir is not a directory or cannot be read, which simply ends
    	// this branch.
    	File[] files = dir.listFiles();
    	
    	if (files != null){
    		
    		for (int i = 0; i < files.length; i++) {
    			if (files[i].isDirectory()) {
    				renameJsToTs( map, files[i]);
    			}
    			else
    			{
				    String fullpath = files[i].getAbsolutePath();
				    
				    if ( fullpath.endsWith(".ts") || fullpath.endsWith(".js" )) {
				    	String key = files[i].getParent() + File.separator + getNameWithoutExt(files[i].getName());
				    	if ( map.containsKey(key) ) {
				    		map.get(key).add( files[i] );
				    	}
				    	else {
				    		List<File> f = new ArrayList<File>();
				    		f.add(files[i]);
				    		map.put(key, f);
				    	}
				    }
    			}
    		}
    	}
    }

	public File ensureSourceFolder(String subfolder) {
        IModConfig config = Craft8x9WebServer.instance().gameClient.getConfig();
        // An empty subfolder means the storage root itself. The mkdirs result is not checked.
        File file = subfolder.isEmpty() ? new File( config.storage() ) : new File( config.storage(), subfolder );
        if (!file.exists())
            file.mkdirs();
        return file;
    }

	public File getWorldFolder() {
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
    	String worldName = gameClient.getWorldName();
        return ensureSourceFolder("sources/" + worldName);
	}
	
	public File getLessonFolder(String studentId, String lessonId) {
		if (StringUtils.isNullOrEmpty(studentId)) throw new IllegalArgumentException("StudentId must not be null or empty.");
		if (StringUtils.isNullOrEmpty(lessonId)) throw new IllegalArgumentException("LessonId must not be null or empty.");
		
		// Resolves to <world>/classroom/script/<studentId>/<lessonId>, created on every call.
		File lessonFolder = new File( getClassroomFolder(), "/script/" + studentId + "/" + lessonId );
		lessonFolder.mkdirs();
		return lessonFolder;
	}
	
	public File getLessonCodeFolder(String studentId, String lessonId) {

		File codeFolder = new File( getLessonFolder(studentId, lessonId) + "/codeworkspace" );
		codeFolder.mkdirs();
		return codeFolder;
	}
	
	
	public List<File> getPrograms(File sourceFolder) {
		
		// Keeps .ts files but drops declaration files ending in .d.ts.
		return getFiles( sourceFolder, null ).stream()
                .filter(file -> (file.getName().endsWith(".ts") && ! file.getName().endsWith(".d.ts")) )
                .collect( Collectors.toList() );
		
	}
	
	public List<File> getModules(File sourceFolder) {
		
		return getFiles( sourceFolder, null ).stream()
                .filter(file -> ( file.getName().endsWith(".d.ts")) )
                .collect( Collectors.toList() );
		
	}
	
	public List<File> getResources(File sourceFolder) {
		
		// A .d.ts file also ends in .ts, so it is excluded here as well.
		return getFiles( sourceFolder, null ).stream()
                .filter(file -> 
                	(
                			! file.getName().endsWith(".ts")
                		  && ! file.getName().endsWith(".js.map") 
                		  && ! file.getName().endsWith(".js")
                		 ) 
                	)
                .collect( Collectors.toList() );	
	}

	public File getClassroomFolder() {
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
    	String worldName = gameClient.getWorldName();
        return ensureSourceFolder("sources/" + worldName + "/classroom");		
	}
	
	public File getClassroomConfigFolder() {
        // Unlike the other getters, this folder is not created.
        return new File( getClassroomFolder(), "config");		
	}
        
	public File getPluginFolder() {
	    IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
	    return ensureSourceFolder("plugins");		
	}

	public File getResoucesFolder() {
	    IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
		String worldName = gameClient.getWorldName();
	    return ensureSourceFolder("resources");		
	}
	
	public File getSourceFolder(IPlayer player) {

	    if (player != null )
			return getSourceFolder( player.getUniqueID().toString() );
		else 
			return getSourceFolder( (String)null );
	}

	/**
	 * Re-runs upgrade() first so a world switch is noticed before any path is resolved.
	 */
	public File getSourceFolder(Craft8x9Endpoint endpoint) {
		
	    upgrade();
	    
	    if (endpoint != null) {
			File sourceFolder = getSourceFolder( endpoint.getSelectedUserid() );
		    // Player and Teacher logins use the selected user's folder directly.
		    if ( endpoint.getLoginStatus() == Craft8x9Endpoint.LoginStatus.Player || endpoint.getLoginStatus() == Craft8x9Endpoint.LoginStatus.Teacher) {
		    	return sourceFolder;
		    }
		    else if (endpoint.getLoginStatus() != Craft8x9Endpoint.LoginStatus.None)
		    {
		    	IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
		    	
		    	return gameClient.findManipulator(endpoint.getSelectedCrabUuid())
		    		.map(
		    			m -> {
		    				// For other logged-in states, a matching manipulator gets its own
		    				// subfolder: the student id from the school in classroom mode,
		    				// otherwise the manipulator's name. If no manipulator is found, or
		    				// classroom mode has no school, the plain folder is used.
		    				if ( Craft8x9WebServer.instance().gameClient.isClassroomMode()) {
		    					if (gameClient.getSchool().isPresent()) {
		    						return new File( sourceFolder, gameClient.getSchool().get().getStudentIdByHakkun(m.getUniqueId().toString()));
		    					} else {
		    						return sourceFolder;
		    					}
		    					
			    			} else {
			    				return new File(sourceFolder, m.getName());
			    			}
		    				
		    			}
		    		)
		    		.orElse( sourceFolder );
		    }
		    else {
		    	return sourceFolder;
		    }
	    }
	    
	    return getSourceFolder((String)null);
	}
	
	public File getStudentLessonFolder(Craft8x9Endpoint endpoint, Lesson lesson, String studentId) {
		// In classroom mode getSourceFolder(null) is <world>/classroom/script, giving the same
		// path as getLessonFolder, but nothing is created here.
		File sourceFolder = FileManager.get().getSourceFolder((String)null);
		File studentFolder = new File( sourceFolder, studentId );
		File lessonFolder = new File( studentFolder, lesson.getId() );
		return lessonFolder;
	}
	
	public File getSourceFile(String playerUuid, String fname) {
		File sourceFolder = getSourceFolder(playerUuid);
		
		// "default/a/b.ts" becomes "a/b.ts", relative to the player's folder.
		if (fname.startsWith("default/")) {
		    fname = fname.substring( "default/".length() );
		}
		
		File file = resolveInFolder(sourceFolder, fname);
		
		File dir = file.getParentFile();
		// Creates missing parent folders so that the caller can write the returned file directly.
		if (!dir.exists())
			dir.mkdirs();
		
		return file;
	}

	public File getPlayerFolder() {
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
    	String worldName = gameClient.getWorldName();
        File worldFolder = ensureSourceFolder("sources/" + worldName);
    	if (! Irohani.isDebugMode()) {
            // Outside debug mode, the player folder is the first subfolder whose name parses as a
            // UUID. Which one comes first depends on listFiles order, and null is returned when
            // none exists.
            File[] uuidFiles = worldFolder.listFiles( new FileFilter(){
		          @Override
		          public boolean accept(File pathname) {
		            try {
						 UUID.fromString(pathname.getName());
						 return true;
		            } 
		            catch ( final Exception ex) 
		            {
		                return false;
		            }
		          }
		    });
		    if (uuidFiles != null && uuidFiles.length > 0)
		        return new File(worldFolder, "/" + uuidFiles[0].getName());
		    return null;
        }
    	else
        	return new File(worldFolder, "/default");
	}
	
	public File getSourceFolder(String playerUuid) {
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
    	String worldName = gameClient.getWorldName();
        File worldFolder = ensureSourceFolder("sources/" + worldName);
        // Classroom mode ignores playerUuid, and every caller shares classroom/script.
        if ( Craft8x9WebServer.instance().gameClient.isClassroomMode())
        	return new File(worldFolder, "/classroom/script");
    	else if (! Irohani.isDebugMode()) {
            return new File(worldFolder, "/" + playerUuid);
        }
    	else {
        	return new File(worldFolder, "/default");
    	}
	}
	
	public List<File> getFiles(String playerUuid) {
		
		File sourceFolder = getSourceFolder( playerUuid );
    	return getFiles( sourceFolder, null );
	}
	
	public List<File> getFiles(Craft8x9Endpoint endpoint, String hint) {
		File sourceFolder = getSourceFolder(endpoint);
		return getFiles(sourceFolder, hint);
	}
	
	public List<File> getFiles(File sourceFolder, String hint) {
		
		List<File> result = new ArrayList<File>();
		
		if (sourceFolder.exists()) {
			
			// Hidden names are skipped. The hint is a name prefix that applies both to top-level
			// entries, folders included, and to files inside subfolders.
			FilenameFilter filter = (dir,name)-> {
				if (! name.startsWith(".") && (hint == null || name.startsWith(hint))) {
					return true;
				}
				return false;
			};
			
			// Only one level of subfolders is read, and deeper files are not listed.
			for (File file : sourceFolder.listFiles(filter)) {
				if (file.isFile())
					result.add(file);
				else if (file.isDirectory()) {
					for (File subFile: file.listFiles( filter) ) {
						if (subFile.isFile()) {
							result.add(subFile);
						}
					}
				}
			}
			// Sorts by bare file name, so equal names from different subfolders end up next to
			// each other.
			result.sort( Comparator.comparing(File::getName));
		}
		return result;
	}
	
	/**
	 * Compares canonical paths, which resolves ".." and symlinks. The trailing separator keeps a
	 * sibling such as /data/src2 from matching the base /data/src. A canonicalization error is
	 * logged, and the name is then refused like any outside name.
	 */
	private File resolveInFolder(File folder, String fname) {
		File file = new File(folder, fname);
		try {
			String base = folder.getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			if (target.equals(base) || target.startsWith(prefix))
				return file;
		} catch (IOException e) {
			e.printStackTrace();
		}
		throw new IllegalArgumentException("File name must refer to a location inside its folder: " + fname);
	}
	
	public String getSource(File folder, String fname) {
		File file;
		try {
			file = resolveInFolder(folder, fname);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
		StringBuilder source = new StringBuilder();
	    String line;
	    // Every line, including the last, is followed by the platform separator, so line endings
	    // are normalized and a trailing newline is always present.
	    String delimiter = System.getProperty("line.separator");
	    
		if (file.exists()) {
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(new FileInputStream( file ), StandardCharsets.UTF_8));
				while ((line = br.readLine()) != null) {
					source.append( line );
					source.append( delimiter );
				}
				return source.toString();
			} catch ( FileNotFoundException e ) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				if (br != null) {
					try { br.close();} catch (IOException e) {e.printStackTrace();}
				}
			}
		}
		
		// Reached when the file is missing or reading fails, the same result as for an outside
		// name.
		return null;
	}
	

	public boolean save(File folder, String fname, String source){
		try
		{
			// Creates the target folder itself. Files.write with default options creates the file
			// or truncates an existing one.
			if (!folder.exists())
				folder.mkdirs();
			
			// Missing parent folders inside folder are not created. A name outside the folder is
			// logged, nothing is written, and false is returned.
			Files.write(resolveInFolder(folder, fname).toPath(), source.getBytes("UTF-8"));
			return true;
		} catch (IOException | IllegalArgumentException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	public String load(File folder, String fname){
		File file;
		try {
			file = resolveInFolder(folder, fname);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
		if(file.exists())
		{
			// A read error yields null, as for a missing file.
			byte[] bufs = new byte[0];
			try
			{
				bufs = Files.readAllBytes(file.toPath());
			} catch (IOException e)
			{
				e.printStackTrace();
				return null;
			}
			try
			{
				// Returns the bytes as stored, without the line-ending normalization getSource
				// applies. Java guarantees UTF-8 support, so the catch below is not expected to
				// run.
				return new String(bufs, "UTF-8");
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Reads until the stream reports end of stream and leaves the stream open for the caller to
	 * close. On an IOException the bytes already read are discarded and null is returned.
	 */
	public byte[] readBuffer(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	try {
		    byte[] byteChunk = new byte[4096];
		    int n;
		    while ( (n = is.read(byteChunk)) > 0 ) {
		        baos.write(byteChunk, 0, n);
		    }
		    return baos.toByteArray();
    	}
    	catch (IOException e) {
			e.printStackTrace();
			return null;
    	}
	}

}
