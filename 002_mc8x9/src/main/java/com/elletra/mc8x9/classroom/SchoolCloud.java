/*
 * Builds a school backed by a cloud database and adds server management on top of the inherited
 * school state. Instances come only from init, which stores the database, marks cloud mode and
 * adds a default admin supervisor with id "0" when none exists. importLocalDatabase copies each
 * collection from a local JSON-backed database into the cloud one in the background. The server
 * methods refuse to run in local mode and cast the shared database field to the cloud interface.
 */
package com.elletra.mc8x9.classroom;

import com.elletra.mc8x9.classroom.database.DatabaseFactory;
import com.elletra.mc8x9.classroom.database.ICloudDatabase;
import com.elletra.mc8x9.utils.Logger;

import java.io.File;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public class SchoolCloud extends School
{
	/**
	 * Private so that init is the only way to get an instance with its database and mode set.
	 */
	private SchoolCloud() {}

	public static SchoolCloud init(
		ICloudDatabase database)
	{
		var school = new SchoolCloud();
		school.database = database;
		// Cloud mode is what lets the server methods below pass their guard and cast.
		school.isLocalDatabase = false;

		// Ensure default supervisor exists
		if (!school.database.supervisors().find("0").isPresent())
		{
			var supervisor = new Supervisor("0");
			supervisor.setPassword("zero");
			supervisor.setName("Zeta");
			supervisor.setGroup(SupervisorGroup.ADMIN);
			school.database.supervisors().upsert(supervisor.getId(), supervisor);
		}
		return school;
	}

	public CompletableFuture<Void> importLocalDatabase(
		File configFolder)
	{
		// runAsync without an executor runs on the common fork-join pool; an exception in any step
		// completes the returned future exceptionally and skips the later imports.
		return CompletableFuture.runAsync(() ->
		{
			Logger.info("Importing local database...");
			Logger.info("Loading JSON files from: %s", configFolder.getPath());

			var local = DatabaseFactory.createLocal(configFolder.getPath());

			// Each count is read from the local source just before its import, and collections are
			// copied one after another in this fixed order.
			Logger.info("Importing supervisors (%d)...", local.supervisors().all().size());
			database.importSupervisors(local.supervisors());

			Logger.info("Importing classrooms (%d)...", local.classrooms().all().size());
			database.importClassrooms(local.classrooms());

			Logger.info("Importing lessons (%d)...", local.lessons().all().size());
			database.importLessons(local.lessons());

			Logger.info("Importing lesson groups (%d)...", local.lessonGroups().all().size());
			database.importLessonGroups(local.lessonGroups());

			Logger.info("Importing stages (%d)...", local.stages().all().size());
			database.importStages(local.stages());

			Logger.info("Importing students (%d)...", local.students().all().size());
			database.importStudents(local.students());

			Logger.info("Importing progress (%d)...", local.progress().all().size());
			database.importProgress(local.progress());

			Logger.info("Import complete.");
		});
	}

	// =================================================================================
	// GESTION DES SERVEURS
	// =================================================================================

	public List<Server> getServers()
	{
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		return ((ICloudDatabase) database).servers().all();
	}

	public Optional<Server> getServer(String serverId)
	{
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		return ((ICloudDatabase) database).servers().find(serverId);
	}

	public void createServer(Server server)
	{
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		((ICloudDatabase) database).servers().upsert(server.getId(), server);
	}

	/**
	 * No guard of its own: getServer throws in local mode, and an unknown id returns null without
	 * calling transform. The changed server is saved under serverId, not its own getId().
	 */
	public Server updateServer(String serverId, Consumer<Server> transform)
	{
		return getServer(serverId).map(s ->
		{
			transform.accept(s);
			((ICloudDatabase) database).servers().upsert(serverId, s);
			return s;
		}).orElse(null);
	}

	public void removeServer(String serverId)
	{
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		((ICloudDatabase) database).servers().delete(serverId);
	}
}
