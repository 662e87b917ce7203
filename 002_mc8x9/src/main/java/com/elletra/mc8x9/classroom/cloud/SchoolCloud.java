/*
 * Runs the cloud mode of the school. It keeps students and supervisors assigned to servers, and it
 * stores each student's programs and resources through an ICloudDatabase. Instances come only from
 * init, which also writes an admin supervisor. Most operations start by checking isLocalDatabase
 * and then cast the inherited database to ICloudDatabase. Server changes go through updateServer,
 * which re-reads the server, applies a transform and upserts it, so each step sees the latest
 * stored lists. A student counts as active exactly when some server lists it, and moving students
 * on or off servers also writes ACTIVE or INACTIVE entries into that student's state history
 * through updateStateChangeHistory.
 */
package com.elletra.mc8x9.classroom.cloud;

import com.google.common.collect.Sets;
import com.elletra.mc8x9.classroom.Program;
import com.elletra.mc8x9.classroom.Resource;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.classroom.Supervisor;
import com.elletra.mc8x9.classroom.SupervisorGroup;
import com.elletra.mc8x9.classroom.database.DatabaseFactory;
import com.elletra.mc8x9.classroom.database.IClassroomDatabase;
import com.elletra.mc8x9.classroom.database.ICloudDatabase;
import com.elletra.mc8x9.utils.Logger;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Builds on School, using its database and isLocalDatabase fields and its student and supervisor
 * operations. The private constructor means instances come only from init.
 */
public class SchoolCloud extends School {
	private SchoolCloud() {
	}

	/**
	 * Creating an instance of this class does not initialize the database. This needs to be called as a
	 * separate step.
	 *
	 * @param database the cloud database to use.
	 * @return an instance of this class.
	 */
	public static SchoolCloud init(ICloudDatabase database) {
		SchoolCloud school = new SchoolCloud();
		// Setting isLocalDatabase to false lets the cloud-only methods below pass their guard and
		// cast database to ICloudDatabase.
		school.database = database;
		school.isLocalDatabase = false;

		// Create or update the admin user in the database
		Supervisor supervisor = new Supervisor("0");
		supervisor.setPassword("zero");
		supervisor.setGroup(SupervisorGroup.ADMIN);

		// The upsert is keyed by the supervisor id, so repeated init calls replace the same admin
		// record instead of adding another.
		school.database.supervisors().upsert(supervisor.getId(), supervisor);
		return school;
	}

	/**
	 * runAsync with no executor runs on the common fork-join pool. Any exception thrown while
	 * loading or importing completes the returned future exceptionally rather than reaching the
	 * caller directly.
	 */
	public CompletableFuture<Void> importLocalDatabase(File configFolder) {
		return CompletableFuture.runAsync(() -> {
			Logger.info("Importing local database...");
			Logger.info("Loading JSON files from: %s", configFolder.getPath());
			// Builds a local database from the JSON files in the folder. Each of its collections
			// is then passed to the matching cloud import in a fixed order, supervisors first and
			// progress last.
			IClassroomDatabase local = DatabaseFactory.createLocal(configFolder.getPath());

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

	//////////////////////// Advanced operations of servers. ////////////////////////

	public List<Server> getServers() {
		// The mode guard repeated in each cloud method stops the cast below from being tried on a
		// local database.
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		return ((ICloudDatabase) database).servers().all();
	}

	public Optional<Server> getServer(String serverId) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		return ((ICloudDatabase) database).servers().find(serverId);
	}

	public Optional<Server> getServerByStudentId(String studentId) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		return ((ICloudDatabase) database).servers().findByStudentId(studentId);
	}

	public Optional<Server> getServerBySupervisorId(String supervisorId) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		return ((ICloudDatabase) database).servers().findBySupervisorId(supervisorId);
	}

	public void createServer(Server server) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		((ICloudDatabase) database).servers().upsert(server.getId(), server);
	}

	/**
	 * Re-reads the server from the database, lets the caller change that fresh copy, then upserts
	 * it under the same id. Returns the saved server, or null when no server has that id, in which
	 * case transform never runs. The mode guard comes from getServer.
	 */
	public Server updateServer(String serverId, Consumer<Server> transform) {
		return getServer(serverId).map(server -> {
			transform.accept(server);
			((ICloudDatabase) database).servers().upsert(serverId, server);
			return server;
		}).orElse(null);
	}

	public void removeServer(String serverId) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		((ICloudDatabase) database).servers().delete(serverId);
	}

	/**
	 * Programs are keyed by student id, lesson id and name together. saveProgram and removeProgram
	 * take the same triple from the Program or their arguments and return the database result as
	 * is.
	 */
	public Optional<Program> findProgram(String studentId, String lessonId, String name) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		return ((ICloudDatabase) database).programs().find(studentId, lessonId, name);
	}

	public List<String> getProgramList(String studentId, String lessonId) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		return ((ICloudDatabase) database).programs().getNames(studentId, lessonId);
	}

	public boolean saveProgram(Program program) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		return ((ICloudDatabase) database).programs().upsert(program.getStudentId(), program.getLessonId(), program.getName(), program);
	}

	public boolean removeProgram(String studentId, String lessonId, String name) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		return ((ICloudDatabase) database).programs().delete(studentId, lessonId, name);
	}

	/**
	 * Resources use the same student, lesson and name key as programs.
	 */
	public Optional<Resource> findResource(String studentId, String lessonId, String name) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		return ((ICloudDatabase) database).resources().find(studentId, lessonId, name);
	}

	public List<String> getResourceList(String studentId, String lessonId) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		return ((ICloudDatabase) database).resources().getNames(studentId, lessonId);
	}

	public boolean saveResource(Resource resource) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		return ((ICloudDatabase) database).resources().upsert(resource.getStudentId(), resource.getLessonId(), resource.getName(), resource);
	}

	public boolean removeResource(String studentId, String lessonId, String name) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		return ((ICloudDatabase) database).resources().delete(studentId, lessonId, name);
	}

	@Override
	public void removeSupervisor(String supervisorId) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		// The School removal runs first, then the supervisor is taken off whatever server still
		// lists him.
		super.removeSupervisor(supervisorId);

		// Remove him from the server he's assigned to
		removeSupervisorFromServer(supervisorId);
	}

	@Override
	public void removeStudent(String studentId) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		// The School removal runs first, then the student is taken off whatever server still lists
		// him.
		super.removeStudent(studentId);

		// Remove him from the server he's assigned to
		removeStudentFromServer(studentId);
	}

	/**
	 * Picks the active server, other than ignoreServerId, with the lowest ratio of students to
	 * capacity. A null or zero capacity ranks as Double.MAX_VALUE, so such servers are chosen only
	 * when every candidate ranks that way. Example: 3 students of 10 gives 0.3 and 5 of 20 gives
	 * 0.25, so the second server wins. A null ignoreServerId excludes nothing, since
	 * String.equals(null) is false.
	 */
	private Optional<Server> getServerToAssignStudentTo(String ignoreServerId) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		return getServers().stream()
				.filter(it -> !it.getId().equals(ignoreServerId))
				.filter(Server::isActive)
				.min(Comparator.comparingDouble(it -> {
					Integer capacity = it.getCapacity();
					if (capacity == null || capacity == 0) {
						return Double.MAX_VALUE;
					}
					return (double)it.getStudents().size() / capacity;
	    }));
	}

	private Optional<Server> getServerToAssignStudentTo() {
		return getServerToAssignStudentTo(null);
	}

	/**
	 * Picks the active server, other than ignoreServerId, that already lists the most supervisors.
	 */
	private Optional<Server> getServerToAssignSupervisorTo(String ignoreServerId) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		return getServers().stream()
				.filter(it -> !it.getId().equals(ignoreServerId))
				.filter(Server::isActive)
				.max(Comparator.comparingInt(it -> it.getSupervisors().size()));
	}

	/**
	 * Finds the server that lists the supervisor and removes him through updateServer. Does
	 * nothing when no server lists him.
	 */
	private void removeSupervisorFromServer(String supervisorId) {
		Optional<Server> currentServer = getServerBySupervisorId(supervisorId);
		currentServer.ifPresent(server -> {
			updateServer(server.getId(), it -> {
				List<String> list = Collections.singletonList(supervisorId);
				it.removeSupervisors(list);
			});
		});
	}

	/**
	 * Same as removeSupervisorFromServer, but for a student.
	 */
	private void removeStudentFromServer(String studentId) {
		Optional<Server> currentServer = getServerByStudentId(studentId);
		currentServer.ifPresent(server -> {
			updateServer(server.getId(), it -> {
				List<String> list = Collections.singletonList(studentId);
				it.removeStudents(list);
			});
		});
	}

	/**
	 * The target server is found before the student is detached, so when no server is active he
	 * keeps his current assignment and null is returned. Because updateServer re-reads the target,
	 * adding him still works when the target is the server he was just removed from. Otherwise the
	 * result is whatever updateStudent returns after an ACTIVE entry is recorded.
	 */
	public Student assignStudent(String studentId) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		// Find the optimal server to assign him to
		Optional<Server> serverToAssignTo = getServerToAssignStudentTo();
		if (!serverToAssignTo.isPresent()) return null;

		// Remove him from the server he's assigned to
		removeStudentFromServer(studentId);

		// Assign him to the new server
		List<String> list = Collections.singletonList(studentId);
		Server updatedServer = updateServer(serverToAssignTo.get().getId(), it -> it.addStudents(list));
		// Null here means the target server disappeared between lookup and update. The student has
		// already been detached, so he is left on no server.
		if (updatedServer == null) return null;

		// Add state in database
		return updateStudent(studentId, it -> {
			List<StateChange> history = updateStateChangeHistory(it.getStateChangesHistory(), StudentState.ACTIVE);
			it.setStateChangesHistory(history);
		});
	}

	/**
	 * SimpleDateFormat is not thread-safe, so the parse on this shared instance below is wrapped
	 * in synchronized on it.
	 */
	private static final DateFormat ISODateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Returns an updated copy of a state change history, using today's date and the provided state.
	 * This method is idempotent.
	 *
	 * <p>This method ensures:</p>
	 * <ul>
	 *   <li>There is only one entry per day in the history.</li>
	 *   <li>The state has changed since the last entry in the history.</li>
	 * </ul>
	 *
	 * @param oldHistory the state change history to update.
	 * @param state the state to be added.
	 * @return the updated state change history.
	 */
	private List<StateChange> updateStateChangeHistory(List<StateChange> oldHistory, StudentState state) {
		// Parsing today's date string back gives midnight at the start of today. That is the
		// cutoff for entries that count as earlier.
		String date = getTodayISODate();
		Date today;
		try {
			synchronized (ISODateFormat) {
				today =  ISODateFormat.parse(date);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			// If parsing fails, the cutoff falls back to the current moment.
			today = new Date();
		}

		// Works on a copy so the caller's list is left untouched.
		List<StateChange> history = new ArrayList<>(oldHistory);

		// Find the last state change before today, then remove all state changes from today
		Date finalToday = today;
		// Only entries before today's midnight count, and the latest one is chosen by
		// StateChange's date ordering.
		Optional<StateChange> lastStateChange = history.stream()
				.filter(change -> change.getDateTime().before(finalToday))
				.max(Comparator.naturalOrder());
		// Dropping every entry dated today keeps at most one entry per day. The entry added below,
		// if any, takes their place.
		history.removeIf(change -> change.getDate().equals(date));

		// If the state has changed, or if there is no previous state change logged, add a new state change
		// If we just removed a state change because we're going back to a same state, the remove-add loop results as a no-op
		if (!lastStateChange.isPresent() || lastStateChange.get().getState() != state) {
			history.add(new StateChange(date, state));
		}
		return history;
	}

	/**
	 * Makes a new formatter on each call, so no locking is needed. The string has the same
	 * yyyy-MM-dd form that StateChange stores.
	 */
	private String getTodayISODate() {
		Date now = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(now);
	}

	/**
	 * Sends the supervisor to the active server that has the most supervisors, without excluding
	 * his current server. Returns without changes when no server is active.
	 */
	public void assignSupervisor(String supervisorId) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		ICloudDatabase cloudDb = (ICloudDatabase) database;
		Optional<Server> maxSupervisorsServer = cloudDb.servers().all().stream()
				.filter(Server::isActive)
				.max(Comparator.comparingInt(a -> a.getSupervisors().size()));
		if (!maxSupervisorsServer.isPresent()) return;

		// Remove him from the server he's assigned to
		removeSupervisorFromServer(supervisorId);

		// Assign new supervisor to it
		maxSupervisorsServer.ifPresent(server -> updateServer(server.getId(), it -> {
			// This runs inside updateServer on a copy read after the removal above, so re-adding
			// him to the server he just left still keeps him on it.
			List<String> supervisors = Collections.singletonList(supervisorId);
			it.addSupervisors(supervisors);
		}));
	}

	/**
	 * Reassigns a list of supervisors on a server.
	 *
	 * Supervisors that were in the previous list but that are not in the new list are unassigned.
	 *
	 * @param serverId the ID of the server.
	 * @param supervisorIds the new list of supervisors.
	 */
	public void setServerSupervisors(String serverId, Collection<String> supervisorIds) {
		// Does nothing when the server id is unknown. The guard against local mode comes from
		// getServer.
		getServer(serverId).ifPresent(server -> {
			Set<String> currentSupervisors = new HashSet<>(server.getSupervisors());
			Set<String> supervisorsToAssign = new HashSet<>(supervisorIds);
			// Comparing as sets ignores order and duplicates, so an update happens only when the
			// membership differs in either direction.
			boolean changed = !currentSupervisors.containsAll(supervisorsToAssign) || !supervisorsToAssign.containsAll(currentSupervisors);
			if (changed) {
				updateServer(serverId, it -> {
					// Newly added supervisors are first taken off whichever other server lists
					// them, so they are not left there as well. Supervisors already on this server
					// are excluded, so those nested updates never touch this server.
					Set<String> addedSupervisors = new HashSet<>(supervisorsToAssign);
					addedSupervisors.removeAll(currentSupervisors);
					addedSupervisors.forEach(this::removeSupervisorFromServer);

					// Replaces the whole list, which also drops supervisors missing from
					// supervisorIds. Dropped supervisors are not assigned anywhere else.
					it.setSupervisors(supervisorsToAssign);
				});
			}
		});
	}

	public void serverReassignSupervisors(String serverId, Collection<String> supervisorIds) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		Optional<Server> currentServer = getServer(serverId);
		if (!currentServer.isPresent()) return;

		Server server = currentServer.get();
		Set<String> currentSupervisors = Sets.newHashSet(server.getSupervisors());
		Set<String> requestedList = Sets.newHashSet(supervisorIds);
		// Only requested ids that this server actually lists are moved.
		Set<String> supervisorsToReassign = Sets.intersection(currentSupervisors, requestedList);

		supervisorsToReassign.forEach(supervisorId -> {
			// The target is picked again for each supervisor, so supervisors added in earlier
			// passes count toward the next choice.
			Optional<Server> serverToAssignTo = getServerToAssignSupervisorTo(serverId);
			// When no other active server exists, the supervisor is not placed anywhere, yet the
			// removal below still takes him off this server.
			if (!serverToAssignTo.isPresent()) return;

			List<String> list = Collections.singletonList(supervisorId);
			updateServer(serverToAssignTo.get().getId(), it -> it.addSupervisors(list));
		});
		updateServer(serverId, it -> it.removeSupervisors(supervisorsToReassign));
	}

	public void serverActivateStudents(String serverId, Collection<String> studentIds) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		// Students already on any server are skipped, so this never moves a student between
		// servers.
		Set<String> studentsToActivate = studentIds.stream()
				.filter(it -> !isStudentActive(it))
				.collect(Collectors.toSet());
		Server updatedServer = updateServer(serverId, it -> it.addStudents(studentsToActivate));
		// Null means the server id is unknown, and no history is written then.
		if (updatedServer == null) return;

		studentsToActivate.forEach(studentId -> {
			updateStudent(studentId, it -> {
				// Each newly placed student gets an ACTIVE entry for today.
				List<StateChange> history = updateStateChangeHistory(it.getStateChangesHistory(), StudentState.ACTIVE);
				it.setStateChangesHistory(history);
			});
		});
	}

	/**
	 * Reassigns a list of students on a server.
	 *
	 * <p>Students will be assigned to another server when possible.</p>
	 *
	 * <p>If a student can't be assigned to another server, it will be set as inactive.</p>
	 *
	 * @param serverId the ID of the server.
	 * @param studentIds the students to move away from the server.
	 */
	public void serverReassignStudents(String serverId, Collection<String> studentIds) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		Optional<Server> currentServer = getServer(serverId);
		if (!currentServer.isPresent()) return;

		Server server = currentServer.get();
		Set<String> currentStudents = Sets.newHashSet(server.getStudents());
		Set<String> requestedList = Sets.newHashSet(studentIds);
		// The intersection is a view over the two local copies. It limits the work to requested
		// students that this server actually lists.
		Set<String> studentsToReassign = Sets.intersection(currentStudents, requestedList);
		Set<String> reassignedStudents = Sets.newHashSet();

		studentsToReassign.forEach(studentId -> {
			// The target is chosen again for each student, excluding this server, so the
			// least-loaded choice reflects students moved in earlier passes.
			Optional<Server> serverToAssignTo = getServerToAssignStudentTo(serverId);
			if (!serverToAssignTo.isPresent()) return;

			List<String> list = Collections.singletonList(studentId);
			updateServer(serverToAssignTo.get().getId(), it -> it.addStudents(list));
			reassignedStudents.add(studentId);
		});
		// Only students that found a new server are removed here, and they get no new state entry
		// because they stay active. The rest go to serverDisactivateStudents, which removes them
		// and records INACTIVE.
		updateServer(serverId, it -> it.removeStudents(reassignedStudents));

		Set<String> studentsNotReassigned = Sets.difference(studentsToReassign, reassignedStudents);
		serverDisactivateStudents(serverId, studentsNotReassigned);
	}

	public void serverDisactivateStudents(String serverId, Collection<String> studentIds) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		Optional<Server> currentServer = getServer(serverId);
		if (!currentServer.isPresent()) return;

		Server server = currentServer.get();
		Set<String> currentStudents = Sets.newHashSet(server.getStudents());
		Set<String> requestedList = Sets.newHashSet(studentIds);
		// Only students this server lists are affected. Each is removed and then gets an INACTIVE
		// entry for today, unless the server vanished before the update.
		Set<String> studentsToDisactivate = Sets.intersection(currentStudents, requestedList);
		Server updatedServer = updateServer(serverId, it -> it.removeStudents(studentsToDisactivate));
		if (updatedServer == null) return;

		studentsToDisactivate.forEach(studentId -> {
			updateStudent(studentId, it -> {
				List<StateChange> history = updateStateChangeHistory(it.getStateChangesHistory(), StudentState.INACTIVE);
				it.setStateChangesHistory(history);
			});
		});
	}

	public boolean isStudentActive(String studentId) {
		if (isLocalDatabase) throw new IllegalStateException("This method should only be called in cloud mode.");
		// Active means listed by some server. The state history is not consulted.
		return getServerByStudentId(studentId).isPresent();
	}
}
