package com.elletra.mc8x9.manipulators;

import com.elletra.mc8x9.IEnvironment;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Optional;

import net.minecraft.util.StringUtils;

/**
 * What scripts reach outside the game: files in the player's source folder and HTTP GET. Both run
 * on the calling script thread. A text result is a String, a binary one a byte[]; every failure
 * gives an empty Optional.
 */
public class ForgeEnvironment implements IEnvironment {

	@Override
	public Optional<?> readFile(final String playerUuid, final String fileName, final boolean isText) {
		File sourceFolder = FileManager.get().getSourceFolder(playerUuid);
		File file = new File(sourceFolder, fileName);
		// ".js" is appended only when the file is missing and the name has no dot. "build"
		// falls back to "build.js", while "a.b" is used as given.
		if (!file.exists() && fileName.indexOf(".") == -1) {
			file = new File(sourceFolder, fileName + ".js");
		}
		// The file must both exist and resolve inside the player's source folder. A name
		// such as "../other/x.js" yields an empty result instead of the file.
		if (file.exists() && isInsideFolder(sourceFolder, file)) {
			InputStream is = null;
			try {
				is = new FileInputStream(file);
				if (isText) {
					StringBuilder result = new StringBuilder();
					BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					int c;
					while ((c = br.read()) != -1) {
						result.append((char) c);
					}
					return Optional.of(result.toString());
				} else {
					return Optional.ofNullable(FileManager.get().readBuffer(is));
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		return Optional.empty();
	}

	@Override
	public Optional<?> httpGet(final String strGetUrl, final boolean isText) {
		// Only URLs that pass the StringUtils check and start with "http" are fetched.
		// Anything else is logged and answered with an empty result.
		if (!StringUtils.func_151246_b(strGetUrl) && strGetUrl.startsWith("http")) {
			HttpURLConnection con = null;
			try {
				final URL url = new URL(strGetUrl);
				con = (HttpURLConnection) url.openConnection();
				con.setRequestMethod("GET");
				con.connect();
				if (isText) {
					Charset encoding = Charset.forName(con.getContentEncoding() != null ? con.getContentEncoding() : "UTF-8");
					StringBuilder result = new StringBuilder();
					BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), encoding));
					int c;
					while ((c = br.read()) != -1) {
						result.append((char) c);
					}
					return Optional.of(result.toString());
				} else {
					return Optional.ofNullable(FileManager.get().readBuffer(con.getInputStream()));
				}
			} catch (IOException | IllegalArgumentException e) {
				e.printStackTrace();
			} finally {
				if (con != null) {
					try {
						con.disconnect();
					} catch (Exception e) {
						// NOP
					}
				}
			}
		} else {
			Logger.info("This url is invalid:" + strGetUrl);
		}
		return Optional.empty();
	}

	/**
	 * Compares canonical paths, so ".." segments are resolved before the check. The separator is
	 * added to the base so a sibling folder that shares the prefix is rejected. For example, with
	 * base /srv/src the file /srv/src2/a.js fails against the prefix /srv/src/. A null folder
	 * means the current directory, and a path that cannot be resolved counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = (folder != null ? folder : new File("")).getCanonicalPath();
			String path = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
