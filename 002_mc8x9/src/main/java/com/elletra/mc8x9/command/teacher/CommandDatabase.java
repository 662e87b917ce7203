/*
 * Imports locally stored classroom data into the school's storage, with the first argument
 * choosing what to import: the local JSON database, per-student lesson programs and resources,
 * stage schematics, lesson and stage thumbnails, or teacher accounts from a CSV file. The execute
 * method stores the sender in a field, then dispatches; every import except the teacher import
 * reports start and finish to that sender. Most imports return silently unless the cloud school is
 * present. Tab completion filters the registered subcommand names by the typed prefix.
 */
package com.elletra.mc8x9.command.teacher;

import com.elletra.mc8x9.IModConfig;
import com.elletra.mc8x9.Main;
import com.elletra.mc8x9.classroom.Classroom;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Program;
import com.elletra.mc8x9.classroom.Resource;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.Stage;
import com.elletra.mc8x9.classroom.Supervisor;
import com.elletra.mc8x9.classroom.SupervisorGroup;
import com.elletra.mc8x9.classroom.cloud.SchoolCloud;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.util.TextUtil;
import com.elletra.mc8x9.utils.ImageUtils;
import com.elletra.mc8x9.utils.Logger;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import net.minecraft.command.CommandException;
import net.minecraft.command.ICommandSender;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.TextComponentString;

import org.apache.commons.io.FilenameUtils;

public class CommandDatabase extends CommandClassroomBase {
	@Override
	public String func_71517_b() {
		return "database";
	}

	final String usage = "commands.mc8x9.teacher.database.usage";

	public String func_71518_a(ICommandSender iCommandSender) {
		return usage;
	}

	/**
	 * Completion offers only these five names, so importStageImages still runs when typed but is
	 * never suggested.
	 */
	public CommandDatabase() {
		_subCmds.add("importJSON");
		_subCmds.add("importPrograms");
		_subCmds.add("importSchematics");
		_subCmds.add("importLessonImages");
		_subCmds.add("importTeachers");
	}

	private static List<String> _subCmds = new ArrayList<>();

	/**
	 * This is reassigned on every execution before dispatch, and the import methods read it, so
	 * they depend on func_184881_a having set it first.
	 */
	private ICommandSender sender;

	/**
	 * With no arguments nothing happens. An unknown subcommand, or importTeachers without a file
	 * name, gets the "not specified" reply.
	 */
	@Override
	public void func_184881_a(MinecraftServer server, ICommandSender sender, String[] args) throws CommandException {
		this.sender = sender;
		if (args.length > 0) {
			String subCmd = args[0];
			if (subCmd.equals("importJSON")) {
				importJSON();
			} else if (subCmd.equals("importPrograms")) {
				importPrograms();
			} else if (subCmd.equals("importSchematics")) {
				importSchematics();
			} else if (subCmd.equals("importLessonImages")) {
				importLessonImages();
			} else if (subCmd.equals("importStageImages")) {
				importStageImages();
			} else if (subCmd.equals("importTeachers") && args.length > 1) {
				importTeachers(args[1]);
			} else {
				sender.func_145747_a(new TextComponentString("Subcommand is not specified"));
			}
		}
	}

	/**
	 * This returns silently when there is no school or the school uses the local database.
	 * Otherwise the school is treated as a SchoolCloud.
	 */
	private void importJSON() {
		final Optional<School> school = Main.instance.getSchool();
		if (!school.isPresent()) {
			return;
		}
		if (school.get().isLocalDatabase()) {
			return;
		}
		final SchoolCloud cloudSchool = (SchoolCloud) school.get();
		final File configDir = FileManager.get().getClassroomConfigFolder();

		sender.func_145747_a(new TextComponentString("Starting local JSON data import..."));

		// The sender is copied to a local because the done message is sent when the asynchronous
		// import completes, and by then the field may hold a later command's sender.
		final ICommandSender requester = sender;
		cloudSchool.importLocalDatabase(configDir).thenRun(() -> {
			requester.func_145747_a(new TextComponentString("Local JSON data import done!"));
		});
	}

	/**
	 * Walks storage/sources/<world>/classroom/script/<studentId>/<lessonId>/, using the directory
	 * names as student and lesson ids. Everything runs synchronously on the calling thread, so the
	 * done message follows all the saveProgram and saveResource calls.
	 */
	private void importPrograms() {
		if (!Main.instance.isCloudMode()) {
			return;
		}
		if (!Main.instance.getSchoolCloud().isPresent()) {
			return;
		}

		final SchoolCloud school = Main.instance.getSchoolCloud().get();
		sender.func_145747_a(new TextComponentString("Starting local programs import..."));
		Logger.info("Started local programs import.");
		final IModConfig config = Main.instance.getConfig();
		final String worldName = Main.instance.getWorldName();
		final File worldDir = new File(config.storage(), "sources/" + worldName + "/classroom/script");
		listDirs(worldDir).forEach(studentDir -> {
			final String studentId = studentDir.getName();
			listDirs(studentDir).forEach(lessonDir -> {
				final String lessonId = lessonDir.getName();

				// import codeworkspace
				final String codeWorkspaceName = "codeworkspace";
				final File codeWorkspaceDir = new File(lessonDir, codeWorkspaceName);
				if (codeWorkspaceDir.exists() && codeWorkspaceDir.isDirectory()) {
					// Only TypeScript sources pass this filter: main.ts is accepted, while
					// main.d.ts and main.js are rejected.
					final FileFilter programFilter = file -> {
						return file.getName().endsWith(".ts") && !file.getName().endsWith(".d.ts");
					};
					// Sources are listed from codeworkspace, where the local classroom keeps them. Their
					// compiled output, source map and types are looked up there by base name, so main.ts
					// pairs with codeworkspace/main.js, main.js.map and main.d.ts.
					listFiles(codeWorkspaceDir, programFilter).forEach(programFile -> {
						final String programName = programFile.getName();
						final String simpleName = FilenameUtils.removeExtension(programName);
						final File programCompiledSource = new File(codeWorkspaceDir, simpleName + ".js");
						final File programSourceMap = new File(codeWorkspaceDir, simpleName + ".js.map");
						final File programSourceTypes = new File(codeWorkspaceDir, simpleName + ".d.ts");
						// An unreadable source is skipped entirely. A missing .js, .js.map or
						// .d.ts only leaves that field of the program unset.
						tryRead(programFile).ifPresent(source -> {
							final Optional<String> compiledSource = tryRead(programCompiledSource);
							final Optional<String> sourceMap = tryRead(programSourceMap);
							final Optional<String> sourceTypes = tryRead(programSourceTypes);
							// The program is keyed by student, lesson and the relative path, for
							// example "codeworkspace/main.ts".
							final Program program = new Program(studentId, lessonId, codeWorkspaceName + "/" + programName);
							program.setSource(source);
							compiledSource.ifPresent(program::setCompiledSource);
							sourceMap.ifPresent(program::setSourceMap);
							sourceTypes.ifPresent(program::setSourceTypes);
							school.saveProgram(program);
							Logger.info("[" + studentId + "] [" + lessonId + "] Imported program " + programName + " as " + program.getId());
						});
					});
					// Every other file in codeworkspace is saved as a binary resource under
					// codeworkspace/, where the cloud lesson file commands look for it.
					final FileFilter resourceFilter = file -> {
						// Any name ending in .ts, .js or .js.map is excluded, so image.png or
						// data.json are imported, but main.js and main.js.map are not.
						return !file.getName().endsWith(".ts") && !file.getName().endsWith("d.ts") && !file.getName().endsWith(".js")
								&& !file.getName().endsWith(".js.map");
					};
					listFiles(codeWorkspaceDir, resourceFilter).forEach(resourceFile -> {
						tryReadBinary(resourceFile).ifPresent(contents -> {
							final String resourceName = resourceFile.getName();
							final Resource resource = new Resource(studentId, lessonId, codeWorkspaceName + "/" + resourceName);
							resource.setContents(contents);
							school.saveResource(resource);
							Logger.info("[" + studentId + "] [" + lessonId + "] Imported resource " + resourceName + " as " + resource.getId());
						});
					});
				}

				// import blocklyworkspace
				final String blocklyWorkspaceName = "blocklyworkspace.xml";
				final String blocklyWorkspaceCompiledName = "blocklyworkspace.js";
				final File blocklyWorkspace = new File(lessonDir, blocklyWorkspaceName);
				final File blocklyWorkspaceCompiled = new File(lessonDir, blocklyWorkspaceCompiledName);
				// The Blockly workspace sits directly in the lesson directory rather than in
				// codeworkspace. Without the .xml nothing is saved; without the .js the program
				// simply has no compiled source.
				tryRead(blocklyWorkspace).ifPresent(source -> {
					final Optional<String> compiledSource = tryRead(blocklyWorkspaceCompiled);
					final Program program = new Program(studentId, lessonId, blocklyWorkspaceName);
					program.setSource(source);
					compiledSource.ifPresent(program::setCompiledSource);
					school.saveProgram(program);
					Logger.info("[" + studentId + "] [" + lessonId + "] Imported blockly workspace as " + program.getId());
				});
			});
		});
		Logger.info("Local programs import done.");
		sender.func_145747_a(new TextComponentString("Local programs import done!"));
	}

	/**
	 * File.listFiles returns null when the directory is missing or cannot be read, so an absent
	 * folder yields an empty list and imports nothing instead of throwing.
	 */
	private List<File> listDirs(File dir) {
		final File[] list = dir.listFiles(File::isDirectory);
		if (list == null) {
			return new ArrayList<>();
		}
		return Arrays.asList(list);
	}

	/**
	 * Same null handling as listDirs. The result is a fixed-size view of the array.
	 */
	private List<File> listFiles(File dir, FileFilter filter) {
		final File[] list = dir.listFiles(filter);
		if (list == null) {
			return new ArrayList<>();
		}
		return Arrays.asList(list);
	}

	/**
	 * Returns empty for a missing path, a directory, or a read error (whose stack trace is
	 * printed). On success the whole file is held in memory.
	 */
	private Optional<byte[]> tryReadBinary(File file) {
		if (!file.exists() || !file.isFile()) {
			return Optional.empty();
		}
		try {
			final byte[] contents = Files.readAllBytes(file.toPath());
			return Optional.of(contents);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Optional.empty();
	}

	/**
	 * Bytes are decoded as UTF-8, and the String constructor replaces any malformed sequences
	 * rather than failing.
	 */
	private Optional<String> tryRead(File file) {
		return tryReadBinary(file).map(contents -> {
			return new String(contents, StandardCharsets.UTF_8);
		});
	}

	/**
	 * For each stage the cloud school returns, reads <classroom config>/stage/<stage filename> and
	 * stores the raw bytes as the stage's schematic. Missing or unreadable files are logged and
	 * skipped.
	 */
	private void importSchematics() {
		if (!Main.instance.isCloudMode()) {
			return;
		}
		if (!Main.instance.getSchoolCloud().isPresent()) {
			return;
		}
		sender.func_145747_a(new TextComponentString("Starting local schematics import..."));
		Logger.info("Started local schematics import.");

		final SchoolCloud school = Main.instance.getSchoolCloud().get();
		final File configDir = FileManager.get().getClassroomConfigFolder();
		final File stageDir = new File(configDir, "stage");
		for (Stage stage : school.getStages()) {
			final String filename = stage.getFilename();
			final File file = new File(stageDir, filename);
			if (!file.exists()) {
				Logger.info("Schematic " + filename + " not found.");
				continue;
			}
			final Optional<byte[]> contents = tryReadBinary(file);
			if (!contents.isPresent()) {
				Logger.info("Schematic " + filename + " could not be read.");
				continue;
			}
			// contents is known to be present here because of the check above.
			school.updateStage(stage.getId(), it -> {
				it.setSchematic(contents.get());
			});
			Logger.info("Imported stage schematic for " + stage.getId());
		}
		Logger.info("Local schematics import done.");
		sender.func_145747_a(new TextComponentString("Local schematics import done!"));
	}

	/**
	 * For each lesson, loads its image from <classroom folder>/images, stores a JPEG thumbnail 640
	 * pixels wide on the lesson, and logs each skip or success.
	 */
	private void importLessonImages() {
		if (!Main.instance.isCloudMode()) {
			return;
		}
		if (!Main.instance.getSchoolCloud().isPresent()) {
			return;
		}
		sender.func_145747_a(new TextComponentString("Starting local lesson images import..."));
		Logger.info("Started local lesson images import.");

		final SchoolCloud school = Main.instance.getSchoolCloud().get();
		final File classroomDir = FileManager.get().getClassroomFolder();
		final File imagesDir = new File(classroomDir, "images");
		for (Lesson lesson : school.getLessons()) {
			// Lessons without an image name are skipped before any file access.
			final String filename = lesson.getImage();
			if (filename == null) {
				Logger.info("Lesson " + lesson.getId() + " does not have an image set.");
				continue;
			}
			final File file = new File(imagesDir, filename);
			if (!file.exists()) {
				Logger.info("Lesson image " + filename + " not found.");
				continue;
			}
			final Optional<byte[]> contents = tryReadBinary(file);
			if (!contents.isPresent()) {
				Logger.info("Lesson image " + filename + " could not be read.");
				continue;
			}
			try {
				// A height of -1 keeps the aspect ratio, so a 1280x720 image becomes 640x360 and a
				// 320x240 one is enlarged to 640x480.
				final int thumbWidth = 640;
				final BufferedImage image = ImageIO.read(new ByteArrayInputStream(contents.get()));
				// ImageIO.read returns null when no installed reader recognises the format, so
				// that case is logged the same as a read failure.
				if (image == null) {
					Logger.info("Lesson image " + filename + " could not be read.");
					continue;
				}
				// getScaledInstance yields a plain Image, which is converted to a BufferedImage so
				// ImageIO can encode it as JPEG.
				final BufferedImage scaled = ImageUtils.toBufferedImage(image.getScaledInstance(thumbWidth, -1, Image.SCALE_SMOOTH));
				final ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(scaled, "jpeg", out);
				final byte[] thumbnail = out.toByteArray();
				school.updateLesson(lesson.getId(), it -> {
					it.setThumbnail(thumbnail);
				});
				// Integer division by 1000 truncates, so 45,678 bytes logs as 45 kB and anything
				// under 1000 bytes logs as 0.
				final int size = thumbnail.length / 1000;
				Logger.info("Imported lesson image for " + lesson.getId() + ", thumbnail size: " + size + " kB");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Logger.info("Local lesson images import done.");
		sender.func_145747_a(new TextComponentString("Local lesson images import done!"));
	}

	/**
	 * Works the same way as importLessonImages, but over stages, reading from the same images
	 * folder and storing thumbnails with updateStage.
	 */
	private void importStageImages() {
		if (!Main.instance.isCloudMode()) {
			return;
		}
		if (!Main.instance.getSchoolCloud().isPresent()) {
			return;
		}
		sender.func_145747_a(new TextComponentString("Starting local stage images import..."));
		Logger.info("Started local stage images import.");

		final SchoolCloud school = Main.instance.getSchoolCloud().get();
		final File classroomDir = FileManager.get().getClassroomFolder();
		final File imagesDir = new File(classroomDir, "images");
		for (Stage stage : school.getStages()) {
			final String filename = stage.getImage();
			if (filename == null) {
				Logger.info("Stage " + stage.getId() + " does not have an image set.");
				continue;
			}
			final File file = new File(imagesDir, filename);
			if (!file.exists()) {
				Logger.info("Stage image " + filename + " not found.");
				continue;
			}
			final Optional<byte[]> contents = tryReadBinary(file);
			if (!contents.isPresent()) {
				Logger.info("Stage image " + filename + " could not be read.");
				continue;
			}
			try {
				final int thumbWidth = 640;
				final BufferedImage image = ImageIO.read(new ByteArrayInputStream(contents.get()));
				if (image == null) {
					Logger.info("Stage image " + filename + " could not be read.");
					continue;
				}
				final BufferedImage scaled = ImageUtils.toBufferedImage(image.getScaledInstance(thumbWidth, -1, Image.SCALE_SMOOTH));
				final ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(scaled, "jpeg", out);
				final byte[] thumbnail = out.toByteArray();
				school.updateStage(stage.getId(), it -> {
					it.setThumbnail(thumbnail);
				});
				final int size = thumbnail.length / 1000;
				Logger.info("Imported stage image for " + stage.getId() + ", thumbnail size: " + size + " kB");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Logger.info("Local stage images import done.");
		sender.func_145747_a(new TextComponentString("Local stage images import done!"));
	}

	/**
	 * Reads <classroom folder>/import/<fname> as a CSV of classroom name, supervisor id and
	 * password. It creates any classroom or supervisor that does not exist yet and prints progress
	 * to standard output. It never replies to the sender, even on failure.
	 */
	private void importTeachers(String fname) {
		if (!Main.instance.getSchool().isPresent()) {
			return;
		}
		final School school = Main.instance.getSchool().get();
		final File classroomDir = FileManager.get().getClassroomFolder();
		final File importDir = new File(classroomDir, "import");
		final File file = new File(importDir, fname);
		// The file is decoded with the MS932 charset, so a file saved as UTF-8 with non-ASCII
		// names will not decode correctly.
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("MS932")))) {
			String text;
			// The first line is read and discarded as a header row.
			br.readLine();
			final HashMap<String, Supervisor> supervisors = new HashMap<>();
			while ((text = br.readLine()) != null) {
				// The line "1-A, t01, pass" trims to classroom "1-A", id "t01" and password
				// "pass". Fields past the third are ignored, and lines with fewer than three
				// fields are reported and skipped.
				String[] values = text.split(",");
				if (values.length > 2) {
					String classroomName = values[0].trim();
					String id = values[1].trim();
					String pw = values[2].trim();
					Classroom targetClass = null;
					Classroom[] classrooms = school.getClassrooms();
					// The loop does not stop at a match, so when two classrooms share a name the
					// last one returned is used.
					for (int i = 0; i < classrooms.length; i++) {
						if (classrooms[i].getName().equals(classroomName)) {
							targetClass = classrooms[i];
						}
					}
					// New classrooms created here receive every lesson the school returns, but no
					// students.
					if (targetClass == null) {
						System.out.println("生成:" + classroomName);
						// A missing classroom is created with the first id from count + 1 that no
						// classroom holds, and receives every lesson.
						Classroom classroom = new Classroom(school.newClassroomId());
						classroom.setName(classroomName);
						List<Lesson> lessons = Arrays.stream(school.getLessons()).collect(Collectors.toList());
						classroom.addLesson(lessons);
						school.createClassroom(classroom);
						targetClass = classroom;
					} else {
						System.out.println("既存:" + classroomName);
					}
					// A new supervisor becomes a CLASS_MANAGER of the matched classroom and is
					// assigned in the cloud when one is present.
					if (!school.getSupervisor(id).isPresent()) {
						System.out.println("生成:" + id);
						final Supervisor supervisor = new Supervisor(id);
						supervisor.setPassword(pw);
						supervisor.setGroup(SupervisorGroup.CLASS_MANAGER);
						supervisor.setClassroomId(targetClass.getId());
						school.createSupervisor(supervisor);
						Main.instance.getSchoolCloud().ifPresent(schoolCloud -> {
							schoolCloud.assignSupervisor(supervisor.getId());
						});
					} else {
						// An existing supervisor keeps its password and classroom. It is only
						// reassigned when the cloud already knows a server for that id.
						System.out.println("既存:" + id);
						Main.instance.getSchoolCloud().ifPresent(schoolCloud -> {
							if (schoolCloud.getServerBySupervisorId(id).isPresent()) {
								schoolCloud.assignSupervisor(id);
							}
						});
					}
					System.out.println(classroomName + ":" + id);
				} else {
					System.out.println("************ 不正データ");
				}
			}
		} catch (FileNotFoundException e) {
			// A missing file or read error only prints a stack trace, and rows processed before an
			// error stay imported.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<String> func_184883_a(MinecraftServer server, ICommandSender sender, String[] args, @Nullable BlockPos pos) {
		String key = TextUtil.combine(args);
		return _subCmds.stream().filter(s -> s.startsWith(key)).collect(Collectors.toList());
	}
}
