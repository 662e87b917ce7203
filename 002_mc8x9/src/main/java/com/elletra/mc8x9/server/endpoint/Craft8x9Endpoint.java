/*
 * Serves one WebSocket connection at the "/json" path. Incoming JSON text is dispatched by its
 * "cmd" field to a shared table of command objects, and game events arriving through Guava
 * @Subscribe handlers are filtered for this connection and sent back as JSON. Outgoing work runs
 * on a reference-counted, single-thread executor. Every connection with the same key shares it:
 * "Student <studentId>" for students and "Session <host>" otherwise. Connect must come first,
 * because it records the host, takes a use of the executor and subscribes to game events; close
 * releases all three. For remote views, block changes near the selected manipulator are cached,
 * reduced to one per position and flushed every few ticks with the last known position and facing.
 */
package com.elletra.mc8x9.server.endpoint;

import com.google.common.collect.Lists;
import com.google.common.eventbus.Subscribe;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Position;
import com.elletra.mc8x9.events.BlockChangedEvent;
import com.elletra.mc8x9.events.HakkunCreatedEvent;
import com.elletra.mc8x9.events.HakkunDestroyedEvent;
import com.elletra.mc8x9.events.HakkunFacingChangedEvent;
import com.elletra.mc8x9.events.HakkunMovedEvent;
import com.elletra.mc8x9.events.HakkunRollbackEvent;
import com.elletra.mc8x9.events.HakkunSayEvent;
import com.elletra.mc8x9.events.HakkunTeleportedEvent;
import com.elletra.mc8x9.events.HakkunUpdatedEvent;
import com.elletra.mc8x9.events.LessonChangedEvent;
import com.elletra.mc8x9.events.LessonClearConditionMetEvent;
import com.elletra.mc8x9.events.LessonClearedEvent;
import com.elletra.mc8x9.events.ProgramErrorEvent;
import com.elletra.mc8x9.events.ProgramExceptionEvent;
import com.elletra.mc8x9.events.ProgramFinishedEvent;
import com.elletra.mc8x9.events.ProgramInterruptedEvent;
import com.elletra.mc8x9.events.ProgramLineChangedEvent;
import com.elletra.mc8x9.events.ProgramRunEvent;
import com.elletra.mc8x9.events.ScoreChangedEvent;
import com.elletra.mc8x9.events.SourceChangedEvent;
import com.elletra.mc8x9.events.TickEvent;
import com.elletra.mc8x9.helpers.BlockInfo;
import com.elletra.mc8x9.helpers.EnumFacing;
import com.elletra.mc8x9.interfaces.IBlockPos;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.monitor.HealthMonitor;
import com.elletra.mc8x9.runtime.ILog;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.command.CameraCommand;
import com.elletra.mc8x9.server.endpoint.command.ClearChatCommand;
import com.elletra.mc8x9.server.endpoint.command.FileCreateAndUpdateCommand;
import com.elletra.mc8x9.server.endpoint.command.FileDeleteCommand;
import com.elletra.mc8x9.server.endpoint.command.FileGetCommand;
import com.elletra.mc8x9.server.endpoint.command.FileListCommand;
import com.elletra.mc8x9.server.endpoint.command.FileRenameCommand;
import com.elletra.mc8x9.server.endpoint.command.GameOptionsCommand;
import com.elletra.mc8x9.server.endpoint.command.GetUuidCommand;
import com.elletra.mc8x9.server.endpoint.command.HelloCommand;
import com.elletra.mc8x9.server.endpoint.command.ItemsCommand;
import com.elletra.mc8x9.server.endpoint.command.LoginCommand;
import com.elletra.mc8x9.server.endpoint.command.ManipulateCommand;
import com.elletra.mc8x9.server.endpoint.command.NotifySelectedCommand;
import com.elletra.mc8x9.server.endpoint.command.PlayerCommand;
import com.elletra.mc8x9.server.endpoint.command.ResetCommand;
import com.elletra.mc8x9.server.endpoint.command.ResetStageCommand;
import com.elletra.mc8x9.server.endpoint.command.RootCreateCommand;
import com.elletra.mc8x9.server.endpoint.command.RootDeleteCommand;
import com.elletra.mc8x9.server.endpoint.command.RootGetCommand;
import com.elletra.mc8x9.server.endpoint.command.RootQueryCommand;
import com.elletra.mc8x9.server.endpoint.command.RootUpdateCommand;
import com.elletra.mc8x9.server.endpoint.command.RunCommand;
import com.elletra.mc8x9.server.endpoint.command.ScoreCommand;
import com.elletra.mc8x9.server.endpoint.command.SetColorCommand;
import com.elletra.mc8x9.server.endpoint.command.SetCreativeCommand;
import com.elletra.mc8x9.server.endpoint.command.SetNameCommand;
import com.elletra.mc8x9.server.endpoint.command.StopCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.AddClassroomInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.AddLessonInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.AddServerInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.AddStudentInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.AddSupervisorInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.CloneLessonInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.CreateLessonFileCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.DeleteClassroomInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.DeleteLessonFileCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.DeleteLessonInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.DeleteServerInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.DeleteStudentInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.DeleteSupervisorInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetClassroomInfoListCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetClearedLessonsListCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetLessonFileListCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetLessonFileSourceCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetLessonGroupsListCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetLessonInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetLessonInfoListCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetLessonSourceCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetLessonsListCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetProgressCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetServerInfoListCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetStudentInfoListCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetSupervisorInfoListCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.LessonClearedCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.LessonFinishCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.LessonNextCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.LessonSkipCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.LessonStartCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.RenameLessonFileCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.RunLessonCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.SelectStudentCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.StageDeleteCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.StageGetListCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.StageUpdateCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.UpdateClassroomInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.UpdateLessonFileCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.UpdateLessonGroupCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.UpdateLessonInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.UpdateLessonProgramCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.UpdateLessonWorkspaceCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.UpdateServerInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.UpdateStudentInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.UpdateSupervisorInfoCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.FileListRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.HakkunCreatedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.HakkunDestroyedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.HakkunUpdatedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonChangedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonClearConditionMetRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.LessonClearedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.MessageRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.RequestResponse;
import com.elletra.mc8x9.server.endpoint.protocol.response.RunErrorRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.RunExceptionRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.RunFinishedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.RunInterruptedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.RunLineChangedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.RunStartedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SayRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.ScoreRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SourceChangedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.WorldBlocksRes;
import com.elletra.mc8x9.server.endpoint.values.FileVal;
import com.elletra.mc8x9.server.endpoint.values.ModuleVal;
import com.elletra.mc8x9.server.endpoint.values.ScoreVal;
import com.elletra.mc8x9.server.events.FileCreatedOrUpdatedEvent;
import com.elletra.mc8x9.server.events.FileDeletedEvent;
import com.elletra.mc8x9.server.events.FileRenamedEvent;
import com.elletra.mc8x9.server.events.FileUploadedEvent;
import com.elletra.mc8x9.util.FileManager;
import com.elletra.mc8x9.utils.Logger;
import com.elletra.mc8x9.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.websocket.server.ServerEndpoint;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;

/**
 * Each instance holds the state of one connection: role, ids, selection and the remote-view cache.
 * Work handed to runAsync runs on the key's single worker thread, one task after another in
 * submission order, so state changed inside tasks is updated in queue order.
 */
@ServerEndpoint("/json")
public class Craft8x9Endpoint extends WebSocketAdapter {

    /**
     * None means not logged in, and isLoggedIn is true for every other value. Only Student changes
     * the executor key. Player, Student and Single are checked in isManipulatorRelated, and Single
     * also changes the folder that sendFileList compares against.
     */
    public enum LoginStatus {
        Single, Player, Admin, SchoolManager, ClassManager, Student, Teacher, None
    }

    /**
     * One Gson instance serves all connections and SessionWriter; Gson instances can be used from
     * several threads.
     */
    private static final Gson gson = new GsonBuilder().create();

    /**
     * Shared by every endpoint instance and keyed as built in getUserExecutor. Two non-student
     * connections from the same host therefore share one worker thread, and their tasks are
     * serialized. Entries are created on demand and stay in the map after their executor shuts
     * down; a later incUsage starts a new one.
     */
    private static final ConcurrentHashMap<String, UserExecutor> executors = new ConcurrentHashMap<>();

    /**
     * When true, like isSupervisor, this makes every manipulator related to the connection and
     * lets lesson and source events for the matching studentId through.
     */
    private boolean isTeacher = false;
    private boolean isSupervisor = false;

    /**
     * Part of the executor key, so change it only through setLoggedIn, which moves the executor
     * usage along with the role.
     */
    private LoginStatus loginStatus = LoginStatus.None;
    /**
     * Created on connect and set to null on close. runAsync checks it, so tasks offered after
     * close are dropped rather than sent.
     */
    ClientSession clientSession;
    /**
     * Host string of the remote address. It is set on connect before the first getUserExecutor
     * call, because the non-student key is built from it.
     */
    private String clientHost;

    /**
     * Its string form is the id passed to canBeManipulatedBy and the id whose folder sendFileList
     * uses for Single logins; getSelectedUserid turns null into an empty string.
     */
    private UUID playerUuid;
    private String supervisorId;
    /**
     * Must be set before setLoggedIn(Student), since the student key is built from it. It stays
     * set until setLoggedIn(None) has released that key on close. Lesson events and saved
     * positions are matched against it.
     */
    private String studentId;

    /**
     * UUID string of the manipulator this connection follows. It is compared with event UUIDs for
     * say, line-change and world-update events, and looked up for range checks and flushes.
     */
    String selectedCrabUuid;
    /**
     * Turns on the remote-view block stream; while it is false, block, move, facing, teleport and
     * rollback events are ignored.
     */
    boolean subscribeWorldUpdates;

    /**
     * Maps command names to handlers, built once and made unmodifiable. The same command objects
     * serve every connection, each call receiving the endpoint as an argument. Lookup is
     * case-sensitive.
     */
    private static final Map<String, ServerCommand> trigger;

    static {
        Map<String, ServerCommand> tmp = new HashMap<>();
        tmp.put("hello", new HelloCommand());
        tmp.put("login", new LoginCommand());
        tmp.put("getuuid", new GetUuidCommand());
        tmp.put("notifyselected", new NotifySelectedCommand());
        tmp.put("run", new RunCommand());
        tmp.put("reset", new ResetCommand());
        tmp.put("resetstage", new ResetStageCommand());
        tmp.put("manipulate", new ManipulateCommand());
        tmp.put("stop", new StopCommand());
        tmp.put("camera", new CameraCommand());
        // filecreate and fileupdate map to two separate instances of the same command class, so
        // both names behave alike.
        tmp.put("filecreate", new FileCreateAndUpdateCommand());
        tmp.put("fileupdate", new FileCreateAndUpdateCommand());
        tmp.put("fileget", new FileGetCommand());
        tmp.put("filelist", new FileListCommand());
        tmp.put("filedelete", new FileDeleteCommand());
        tmp.put("filerename", new FileRenameCommand());
        tmp.put("setcreative", new SetCreativeCommand());
        tmp.put("setname", new SetNameCommand());
        tmp.put("clearchat", new ClearChatCommand());
        tmp.put("score", new ScoreCommand());
        tmp.put("player", new PlayerCommand());
        tmp.put("gameopt", new GameOptionsCommand());
        tmp.put("items", new ItemsCommand());

        tmp.put("startLesson", new LessonStartCommand());
        tmp.put("nextLesson", new LessonNextCommand());
        tmp.put("skipLesson", new LessonSkipCommand());
        tmp.put("finishLesson", new LessonFinishCommand());
        tmp.put("getLessonsList", new GetLessonsListCommand());
        tmp.put("getProgress", new GetProgressCommand());
        tmp.put("selectStudent", new SelectStudentCommand());
        tmp.put("setLessonCleared", new LessonClearedCommand());
        tmp.put("setColor", new SetColorCommand());
        tmp.put("runLesson", new RunLessonCommand());

        tmp.put("getLessonFileList", new GetLessonFileListCommand());
        tmp.put("getLessonFileSource", new GetLessonFileSourceCommand());
        tmp.put("createLessonFile", new CreateLessonFileCommand());
        tmp.put("updateLessonProgram", new UpdateLessonProgramCommand());
        tmp.put("updateLessonWorkspace", new UpdateLessonWorkspaceCommand());
        tmp.put("updateLessonFile", new UpdateLessonFileCommand());
        tmp.put("renameLessonFile", new RenameLessonFileCommand());
        tmp.put("deleteLessonFile", new DeleteLessonFileCommand());

        tmp.put("addLessonInfo", new AddLessonInfoCommand());
        tmp.put("getLessonInfo", new GetLessonInfoCommand());
        tmp.put("deleteLessonInfo", new DeleteLessonInfoCommand());
        tmp.put("getLessonInfoList", new GetLessonInfoListCommand());
        tmp.put("updateLessonInfo", new UpdateLessonInfoCommand());
        tmp.put("cloneLessonInfo", new CloneLessonInfoCommand());
        tmp.put("getLessonGroupsList", new GetLessonGroupsListCommand());
        tmp.put("updateLessonGroup", new UpdateLessonGroupCommand());

        tmp.put("getSupervisorInfoList", new GetSupervisorInfoListCommand());
        tmp.put("addSupervisorInfo", new AddSupervisorInfoCommand());
        tmp.put("updateSupervisorInfo", new UpdateSupervisorInfoCommand());
        tmp.put("deleteSupervisorInfo", new DeleteSupervisorInfoCommand());

        tmp.put("getClassroomInfoList", new GetClassroomInfoListCommand());

        tmp.put("getStudentInfoList", new GetStudentInfoListCommand());
        tmp.put("updateStudentInfo", new UpdateStudentInfoCommand());
        tmp.put("addStudentInfo", new AddStudentInfoCommand());
        tmp.put("deleteStudentInfo", new DeleteStudentInfoCommand());

        tmp.put("updateClassroomInfo", new UpdateClassroomInfoCommand());
        tmp.put("addClassroomInfo", new AddClassroomInfoCommand());
        tmp.put("deleteClassroomInfo", new DeleteClassroomInfoCommand());

        tmp.put("getLessonSource", new GetLessonSourceCommand());
        tmp.put("getClearedLessonsList", new GetClearedLessonsListCommand());

        tmp.put("getStagesList", new StageGetListCommand());
        tmp.put("updateStage", new StageUpdateCommand());
        tmp.put("deleteStage", new StageDeleteCommand());

        tmp.put("getServerInfoList", new GetServerInfoListCommand());
        tmp.put("addServerInfo", new AddServerInfoCommand());
        tmp.put("updateServerInfo", new UpdateServerInfoCommand());
        tmp.put("deleteServerInfo", new DeleteServerInfoCommand());

        tmp.put("query", new RootQueryCommand());
        tmp.put("update", new RootUpdateCommand());
        tmp.put("get", new RootGetCommand());
        tmp.put("create", new RootCreateCommand());
        tmp.put("delete", new RootDeleteCommand());

        trigger = Collections.unmodifiableMap(tmp);
    }

    /**
     * Builds the key from the current loginStatus plus studentId or clientHost, and
     * computeIfAbsent creates the entry atomically on first use. Example: a student with id 42
     * uses "Student 42"; any other role from host h uses "Session h". The returned executor may
     * not be running yet; incUsage starts it.
     */
    private UserExecutor getUserExecutor() {
        if (loginStatus == LoginStatus.Student) {
            String userId = "Student " + studentId;
            return executors.computeIfAbsent(userId, s -> new UserExecutor(userId));
        }
        String userId = "Session " + clientHost;
        return executors.computeIfAbsent(userId, s -> new UserExecutor(userId));
    }

    /**
     * Returns null while the key's usage count is zero.
     */
    private ExecutorService getExecutor() {
        return getUserExecutor().getExecutorService();
    }

    /**
     * Schedule a task to be executed in the {@link UserExecutor}. Any task may be part of deadlock if it attempts to
     * handle a future on the same {@link UserExecutor}, let alone if it attempts to wait for one.
     */
    private void runAsync(Runnable runnable) {
        // The task is dropped without notice if there is no open session or the executor is null.
        // A failing task only prints its stack trace, and the worker thread goes on to the next
        // queued task.
        ExecutorService executor = getExecutor();
        if (clientSession != null && clientSession.getSession() != null && clientSession.getSession().isOpen() &&
                executor != null) {
            CompletableFuture
                    .runAsync(runnable, executor)
                    .exceptionally(ex -> {
                        ex.printStackTrace();
                        return null;
                    });
        }
    }

    /**
     * Hands the text to Jetty without waiting; callers here do not wait on the returned future.
     * Needs a non-null clientSession.
     */
    private Future<Void> sendTextAsync(String text) {
        return clientSession.getSession().getRemote().sendStringByFuture(text);
    }

    /**
     * Uses the remote port as the identifier; clientSession must be non-null, so call it only
     * while connected.
     */
    private String logSessionId() {
        return "Session:" + clientSession.getSession().getRemoteAddress().getPort();
    }

    /**
     * Looks the key up in the web server. A null key and a null lookup result both give an empty
     * Optional.
     */
    public Optional<UUID> findUUIDByPlayer(String connectionKey) {
        if (connectionKey != null) {
            return Optional.ofNullable(Craft8x9WebServer.instance().findUUID(connectionKey));
        }
        return Optional.empty();
    }

    private boolean isLoggedIn() {
        return loginStatus != LoginStatus.None;
    }

    /**
     * Moves this connection's usage from the executor for the old status to the executor for the
     * new one. The old executor is taken before loginStatus changes, because getUserExecutor builds
     * its key from loginStatus and studentId. The new one is counted before the old one is
     * released, so when both keys are the same, as for a "Session host" connection going from None
     * to Player, a count of 1 rises to 2 and back to 1 and the executor keeps running.
     */
    public void setLoggedIn(LoginStatus status) {
        UserExecutor oldExecutor = getUserExecutor();

        // Logged-in student count: a call with Student increments it, and going from Student to
        // None decrements it only when world updates are not subscribed.
        if ((loginStatus == LoginStatus.Student) && (status == LoginStatus.None)) {
            if (!subscribeWorldUpdates)
                HealthMonitor.instance().decLoggedInStudents();
        } else if (status == LoginStatus.Student) {
            HealthMonitor.instance().incLoggedInStudents();
        }

        this.loginStatus = status;

        getUserExecutor().incUsage();
        oldExecutor.decUsage();
    }

    public LoginStatus getLoginStatus() {
        return this.loginStatus;
    }

    public void setTeacher(boolean b) {
        this.isTeacher = b;
    }

    public void setIsSupervisor(boolean b) {
        this.isSupervisor = b;
    }

    public String getSupervisorId() {
        return supervisorId;
    }

    public void setSupervisorId(String supervisorId) {
        this.supervisorId = supervisorId;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setPlayerUuid(UUID uuid) {
        playerUuid = uuid;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onWebSocketConnect(Session session) {
        // Order matters here: the session and host must be stored before getUserExecutor builds
        // the "Session <host>" key.
        super.onWebSocketConnect(session);
        Logger.debug("onOpen");

        // ClientSession wraps the Jetty session; runAsync and the send helpers read it through
        // this field.
        clientSession = new ClientSession(session);
        // Only the host is kept, not the port, so every connection from one host maps to one
        // executor key until a student login.
        clientHost = session.getRemote().getInetSocketAddress().getHostString();

        // The executor is started before subscribing to events, so events that arrive right away
        // have a running thread to queue on.
        getUserExecutor().incUsage();

        // From here on, game events reach this instance's @Subscribe handlers, and each handler
        // decides whether the event concerns this connection.
        Craft8x9WebServer.instance().gameClient.subscribeEvents(this);

        HealthMonitor.instance().incOpenConnections();
    }

    @Override
    public void onWebSocketClose(int statusCode, String reason) {
        super.onWebSocketClose(statusCode, reason);
        Logger.debug("onClose");

        // Runs first, while studentId is still set, so a student connection releases its "Student
        // <id>" use and moves back to "Session <host>". Example with one connection: connect sets
        // Session to 1; a Student login sets Student to 1 and Session to 0; this call sets Session
        // to 1 and Student to 0; the next line brings Session to 0 and shuts it down.
        setLoggedIn(LoginStatus.None);

        // Releases the use taken in onWebSocketConnect.
        getUserExecutor().decUsage();

        playerUuid = null;
        studentId = null;
        supervisorId = null;

        // From here on, runAsync drops new tasks for this connection.
        clientSession = null;

        Craft8x9WebServer.instance().gameClient.unsubscribeEvents(this);

        HealthMonitor.instance().decOpenConnections();

        if (subscribeWorldUpdates)
            HealthMonitor.instance().decOpenRemoteViews();
    }

    /**
     * True when any condition fails: not subscribed, nothing selected, or a different manipulator.
     * The world-update handlers return early on true.
     */
    private boolean notSubscribedWorldUpdatesFor(String crabUuid) {
        return !subscribeWorldUpdates || selectedCrabUuid == null || !selectedCrabUuid.equals(crabUuid);
    }

    public String getSelectedCrabUuid() {
        return selectedCrabUuid;
    }

    /**
     * Returns the player's UUID string, or an empty string when no player UUID is set, so callers
     * never get null.
     */
    public String getSelectedUserid() {
        return playerUuid != null ? playerUuid.toString() : "";
    }

    /**
     * Decides which manipulators' lifecycle and run events this connection receives. Teachers and
     * supervisors get all of them. A Player gets those whose canBeManipulatedBy accepts the player
     * id string. Student and Single get only the selected manipulator, compared by UUID string.
     * Every other role without the teacher or supervisor flag gets none.
     */
    public boolean isManipulatorRelated(IManipulator manipulator) {
        return isTeacher || isSupervisor ||
                (loginStatus == LoginStatus.Player && manipulator.canBeManipulatedBy(getSelectedUserid())) ||
                (loginStatus == LoginStatus.Student && selectedCrabUuid != null &&
                        selectedCrabUuid.equals(manipulator.getUniqueId().toString())) ||
                (loginStatus == LoginStatus.Single && selectedCrabUuid != null &&
                        selectedCrabUuid.equals(manipulator.getUniqueId().toString()));
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Subscribe
    public void onSay(HakkunSayEvent event) {
        // The message reaches only a student or a remote view that has a selection, and only when
        // the event UUID equals selectedCrabUuid. Login and selection are read when the task runs,
        // not when the event arrives.
        runAsync(() -> {
            if (!isLoggedIn()) {
                return;
            }

            boolean passStudent = (loginStatus == LoginStatus.Student);
            boolean passRemoteView = (subscribeWorldUpdates && selectedCrabUuid != null);

            if (!passStudent && !passRemoteView) {
                return;
            }

            if (!event.getUuid().equals(selectedCrabUuid)) {
                return;
            }

            SayRes scoreRes = new SayRes(event.getUuid(), event.getMessage());
            sendAsJsonAsync(scoreRes);
        });
    }

    @Subscribe
    public void onScoreChanged(ScoreChangedEvent event) {
        // Every logged-in connection gets each score change, as a one-entry list of index and
        // score, with no manipulator filter.
        runAsync(() -> {
            if (!isLoggedIn()) {
                return;
            }

            ScoreRes scoreRes = new ScoreRes();
            List<ScoreVal> values = new ArrayList<>();
            values.add(new ScoreVal(event.getIndex(), event.getScore()));
            scoreRes.setEntities(values);

            sendAsJsonAsync(scoreRes);
        });
    }

    @Subscribe
    public void onLessonCleared(LessonClearedEvent event) {
        // Sent only to the connection whose studentId equals the event's, with no role or login
        // check.
        runAsync(() -> {
            if (event.getStudentId().equals(studentId)) {
                LessonClearedRes res = new LessonClearedRes(event.isCleared());
                sendAsJsonAsync(res);
            }
        });
    }

    @Subscribe
    public void onLessonClearConditionMet(LessonClearConditionMetEvent event) {
        // Uses the same studentId match as onLessonCleared; the response is built without event
        // data.
        runAsync(() -> {
            if (event.getStudentId().equals(studentId)) {
                LessonClearConditionMetRes res = new LessonClearConditionMetRes();
                sendAsJsonAsync(res);
            }
        });
    }

    @Subscribe
    public void onLessonChanged(LessonChangedEvent event) {
        // Only teacher or supervisor connections whose studentId equals the event's get this. The
        // response also needs the student record, so nothing is sent when there is no school or no
        // such student.
        runAsync(() -> {
            if ((isTeacher || isSupervisor) && event.getStudentId().equals(studentId)) {
                IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
                gameClient.getSchool().ifPresent(school -> {
                    school.getStudent(studentId).ifPresent(student -> {
                        LessonChangedRes res = new LessonChangedRes(event.getLesson(), student, event.getSource(), event.isCleared());
                        this.sendAsJsonAsync(res);
                    });
                });
            }
        });
    }

    @Subscribe
    public void onSourceChanged(SourceChangedEvent event) {
        // Uses the same role and studentId filter as onLessonChanged, but sends the ids and source
        // straight from the event without a school lookup.
        runAsync(() -> {
            if ((isTeacher || isSupervisor) && event.getStudentId().equals(studentId)) {
                SourceChangedRes res = new SourceChangedRes(event.getStudentId(), event.getLessonId(), event.getSource());
                this.sendAsJsonAsync(res);
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /// Send update to client when a hakkun is created
    @Subscribe
    public void onHakkunCreated(HakkunCreatedEvent event) {

        runAsync(() -> {
            if (!isLoggedIn()) {
                return;
            }

            IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

            // Sends only when the lookup by event UUID finds a manipulator and it is related;
            // otherwise the event is dropped.
            gameClient.findManipulator(event.getUuid()).filter(
                    manipulator -> isManipulatorRelated(manipulator)
            ).ifPresent(manipulator -> {
                sendAsJsonAsync(new HakkunCreatedRes(event));
            });
        });
    }

    /// Send update to client when hakkun is updated
    @Subscribe
    public void onHakkunUpdated(HakkunUpdatedEvent event) {
        runAsync(() -> {
            if (!isLoggedIn()) {
                return;
            }

            IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

            // Uses the same lookup and relatedness filter as onHakkunCreated.
            gameClient.findManipulator(event.getUuid()).filter(
                    manipulator -> isManipulatorRelated(manipulator)
            ).ifPresent(manipulator -> {
                sendAsJsonAsync(new HakkunUpdatedRes(event));
            });
        });
    }

    /// Send update to client when the hakkun is destroyed
    @Subscribe
    public void onHakkunDestroyed(HakkunDestroyedEvent event) {
        runAsync(() -> {
            if (!isLoggedIn()) {
                return;
            }

            // Unlike create and update, this goes to every logged-in connection, with no
            // manipulator lookup or relatedness check.
            sendAsJsonAsync(new HakkunDestroyedRes(event));
        });
    }

    @Subscribe
    public void onHakkunProgramRun(ProgramRunEvent event) {
        runAsync(() -> {
            if (!isLoggedIn()) {
                return;
            }

            Craft8x9WebServer.instance().gameClient.findManipulator(event.getCrabUuid()).ifPresent(manipulator -> {
                if (isManipulatorRelated(manipulator)) {
                    // The history size is read from the manipulator when the task runs and is sent
                    // with the source and compiled source.
                    sendAsJsonAsync(new RunStartedRes(event.getCrabUuid(), event.getProgramName(), event.getSource(),
                            event.getCompiledSource(), manipulator.getHistorySize()));
                }
            });
        });
    }

    @Subscribe
    public void onHakkunProgramFinished(ProgramFinishedEvent event) {
        runAsync(() -> {
            if (!isLoggedIn()) {
                return;
            }

            IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

            gameClient.findManipulator(event.getCrabUuid()).ifPresent(manipulator -> {
                if (isManipulatorRelated(manipulator)) {
                    sendAsJsonAsync(new RunFinishedRes(event.getCrabUuid(), event.getActionsCount(), event.getRunTime(),
                            manipulator.getHistorySize()));

                    // After the result is sent, the manipulator's position and facing are saved as
                    // the student's position for their current lesson. That needs a school, a
                    // student found by this connection's studentId and a non-null current lesson;
                    // otherwise only the result goes out.
                    gameClient.getSchool().ifPresent(school -> {
                        school.getStudent(studentId).ifPresent(student -> {
                            Lesson lesson = school.getCurrentLesson(studentId);
                            if (lesson != null) {
                                Position position = new Position(manipulator.getPos(), manipulator.getFacing());
                                school.updateStudent(student.getId(), it -> it.setPosition(lesson.getId(), position));
                            }
                        });
                    });
                }
            });
        });
    }

    @Subscribe
    public void onHakkunProgramInterrupted(ProgramInterruptedEvent event) {
        runAsync(() -> {
            if (!isLoggedIn()) {
                return;
            }

            Craft8x9WebServer.instance().gameClient.findManipulator(event.getCrabUuid()).ifPresent(manipulator -> {
                if (isManipulatorRelated(manipulator)) {
                    // Carries the timeout flag and the line reached, plus the history size read at
                    // send time.
                    sendAsJsonAsync(new RunInterruptedRes(event.getCrabUuid(), event.isTimeout(), event.getActionsCount(),
                            event.getLine(), event.getRunTime(), manipulator.getHistorySize()));
                }

                // Like the finished handler, this saves the position only when the manipulator is
                // related to this connection. It only does so in classroom mode and with a
                // non-empty student id.
                if (isManipulatorRelated(manipulator) && Craft8x9WebServer.instance().gameClient.isClassroomMode()) {

                    // Reads the studentId field through its getter; this local shadows the field
                    // for the rest of the lambda.
                    String studentId = getStudentId();

                    if (!StringUtils.isNullOrEmpty(studentId)) {
                        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

                        gameClient.getSchool().ifPresent(school -> {
                            school.getStudent(studentId).ifPresent(student -> {
                                Lesson lesson = school.getCurrentLesson(studentId);
                                if (lesson != null) {
                                    Position position = new Position(manipulator.getPos(), manipulator.getFacing());
                                    school.updateStudent(student.getId(), it -> it.setPosition(lesson.getId(), position));
                                }
                            });
                        });
                    }
                }
            });
        });
    }

    @Subscribe
    public void onHakkunProgramError(ProgramErrorEvent event) {
        runAsync(() -> {
            if (!isLoggedIn()) {
                return;
            }

            Craft8x9WebServer.instance().gameClient.findManipulator(event.getCrabUuid()).ifPresent(manipulator -> {
                if (isManipulatorRelated(manipulator)) {
                    // Unlike the other run results, this response carries no history size.
                    sendAsJsonAsync(new RunErrorRes(event.getCrabUuid(), event.getMessage(), event.getActionsCount(), event.getRunTime()));
                }
            });
        });
    }

    @Subscribe
    public void onHakkunProgramException(ProgramExceptionEvent event) {
        runAsync(() -> {
            if (!isLoggedIn()) {
                return;
            }

            Craft8x9WebServer.instance().gameClient.findManipulator(event.getCrabUuid()).ifPresent(manipulator -> {
                if (isManipulatorRelated(manipulator)) {
                    // Same filter as the error handler, with the exception and the current history
                    // size added.
                    sendAsJsonAsync(new RunExceptionRes(event.getCrabUuid(), event.getActionsCount(), event.getException(), event.getRunTime(),
                            manipulator.getHistorySize()));
                }
            });
        });
    }

    @Subscribe
    public void onHakkunLineChanged(ProgramLineChangedEvent event) {
        runAsync(() -> {
            // Filtered by the selected manipulator only, not by isManipulatorRelated, so even a
            // teacher receives lines only for the manipulator it selected.
            if (isLoggedIn() && event.getCrabUuid().equals(selectedCrabUuid)) {
                sendAsJsonAsync(new RunLineChangedRes(event.getCrabUuid(), event.getActionsCount(), event.getLine()));
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    @Subscribe
    public void onFileCreatedOrUpdated(FileCreatedOrUpdatedEvent event) {
        // Each file event resends the whole list rather than a change; sendFileList decides
        // whether the folder concerns this connection.
        runAsync(() -> sendFileList(event.getSourceFolder()));
    }

    @Subscribe
    public void onFileUploaded(FileUploadedEvent event) {
        runAsync(() -> sendFileList(event.getSourceFolder()));
    }

    @Subscribe
    public void onFileDeleted(FileDeletedEvent event) {
        runAsync(() -> sendFileList(event.getSourceFolder()));
    }

    @Subscribe
    public void onFileRenamed(FileRenamedEvent event) {
        runAsync(() -> sendFileList(event.getSourceFolder()));
    }

    private void sendFileList(File sourceFolder) {
        if (!isLoggedIn()) {
            return;
        }

        // Compares paths as strings: the event folder must start with this connection's source
        // folder, or with the selected user id's folder for Single logins. Example: a/b/c passes a
        // check folder of a/b, while a/x does not.
        File check = FileManager.get().getSourceFolder(this);
        if (this.getLoginStatus() == LoginStatus.Single) {
            check = FileManager.get().getSourceFolder(this.getSelectedUserid());
        }

        if (!sourceFolder.getPath().startsWith(check.getPath())) {
            return;
        }

        // Both lists are rebuilt for this connection, so the event's folder is used only for the
        // prefix check above.
        List<FileVal> fileVals = ServerCommand.getFileValListForUser(this);
        List<ModuleVal> moduleVals = ServerCommand.getModuleValListForUser(this);

        FileListRes result = new FileListRes();
        result.setEntities(fileVals);
        result.setModules(moduleVals);

        sendAsJsonAsync(result);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    // flushed every 4 ticks
    private List<BlockInfo> changedBlockInfoCache = new ArrayList<>();
    /**
     * The position and facing sent with each batch are set by move, teleport, rollback and facing
     * events. flushBlockInfoCache fills them from the manipulator when they are null.
     */
    private IBlockPos hakkunLastPos;
    private EnumFacing hakkunLastFacing;
    /**
     * Counts ticks since the last flush and is reset only by a non-empty flush or a teleport. With
     * an empty cache it keeps growing, so a later change is flushed on the very next tick.
     * Example: no changes for 6 ticks leaves it at 6; a change in tick 7 is sent in tick 8.
     */
    private long ticksSinceLastUpdateSent = 0;

    @Subscribe
    public void onTick(TickEvent event) {
        runAsync(() -> {
            // The increment and the flush run on the executor thread that also fills the cache, so
            // the cache and counter are updated in queue order. Example: with changes cached in
            // ticks 1 and 2, the counter reaches 4 on tick 4, the batch is sent and the counter
            // drops to 0.
            ticksSinceLastUpdateSent++;

            // send the batched block update after 4 server ticks
            if (ticksSinceLastUpdateSent >= 4) {
                flushBlockInfoCache();
            }
        });
    }

    private void flushBlockInfoCache() {

        // An empty cache sends nothing and leaves the tick count as it is.
        if (changedBlockInfoCache.isEmpty()) {
            return;
        }

        // A missing position or facing is taken from the selected manipulator; if that is not
        // found, the missing value stays null and is sent as null.
        if (hakkunLastPos == null || hakkunLastFacing == null) {
            Craft8x9WebServer.instance().gameClient.findManipulator(selectedCrabUuid).ifPresent(
                    manipulator -> {
                        hakkunLastPos = (hakkunLastPos == null) ? manipulator.getPos() : hakkunLastPos;
                        hakkunLastFacing = (hakkunLastFacing == null) ? manipulator.getFacing() : hakkunLastFacing;
                    }
            );
        }

        // Keeps only the newest change per position by reading the cache backwards and skipping
        // position keys already seen. Example: a cache of [A at p1, B at p2, C at p1] is read as
        // C, B, A and yields [C, B], newest first.
        List<BlockInfo> uniqueBlocks = new ArrayList<>();
        Set<String> posIndices = new HashSet<>();
        for (BlockInfo item : Lists.reverse(changedBlockInfoCache)) {
            if (!posIndices.contains(item.getPosIdx())) {
                uniqueBlocks.add(item);
                posIndices.add(item.getPosIdx());
            }
        }

        // uniqueBlocks is a separate list, so clearing the cache next does not change what the
        // queued send carries.
        sendBlocksAsync(uniqueBlocks, hakkunLastPos, hakkunLastFacing, true, "Batch update");
        changedBlockInfoCache.clear();
        ticksSinceLastUpdateSent = 0;
    }

    @Subscribe
    public void onBlockChanged(BlockChangedEvent event) {
        // The range, subscription and liquid checks run on the event thread before anything is
        // queued. Distances are compared squared. Example: with maxRangeSq 256, a block 15 away on
        // one axis (225) is kept and one 17 away (289) is not.
        double maxRangeSq = Craft8x9WebServer.instance().gameClient.remoteViewMaxRangeSq();
        Optional<IManipulator> manipulator = Craft8x9WebServer.instance().gameClient.findManipulator(selectedCrabUuid);
        boolean inRange = manipulator.filter(
                m -> event.getPos().distanceSq(m.getPos()) <= (maxRangeSq)
        ).isPresent();

        // Changes whose new state is a flowing liquid are never cached.
        boolean isFlowingLiquid = event.getNewState().isFlowingLiquid();

        if (!inRange || !subscribeWorldUpdates || selectedCrabUuid == null || isFlowingLiquid) {
            return;
        }

        runAsync(() -> {
            // Only the append is queued; the cache goes out on a later tick's flush.
            changedBlockInfoCache.add(event.getBlockInfo());
        });
    }

    @Subscribe
    public void onHakkunMoved(HakkunMovedEvent event) {
        if (notSubscribedWorldUpdatesFor(event.getCrabUuid())) {
            return;
        }

        runAsync(() -> {
            // Appends the blocks the event lists for update and records the new position; facing
            // is left to the facing event.
            changedBlockInfoCache.addAll(event.getBlocksToUpdate());
            hakkunLastPos = event.getPos();
        });
    }

    @Subscribe
    public void onHakkunFacingChanged(HakkunFacingChangedEvent event) {
        if (notSubscribedWorldUpdatesFor(event.getCrabUuid())) {
            return;
        }

        runAsync(() -> {
            // Only the facing is stored; it is sent with the next non-empty batch.
            hakkunLastFacing = event.getFacing();
        });
    }

    @Subscribe
    public void onHakkunTeleported(HakkunTeleportedEvent event) {
        if (notSubscribedWorldUpdatesFor(event.getCrabUuid())) {
            return;
        }

        runAsync(() -> {
            // Sends the neighbouring blocks at once with update false, then empties the cache and
            // restarts the tick count so no older batch follows. Later batches use the event's
            // position and facing.
            sendBlocksAsync(event.getNeighbouringBlocks(), event.getPos(), event.getFacing(), false, "Teleport");
            changedBlockInfoCache.clear(); // discard the blocks cached before the teleport

            ticksSinceLastUpdateSent = 0;

            hakkunLastPos = event.getPos();
            hakkunLastFacing = event.getFacing();
        });
    }

    @Subscribe
    public void onHakkunRollback(HakkunRollbackEvent event) {
        if (notSubscribedWorldUpdatesFor(event.getCrabUuid())) {
            return;
        }

        runAsync(() -> {
            // The restored position and facing, together with the snapshot blocks added to the
            // cache, go out with the next flush.
            hakkunLastPos = event.getPos();
            hakkunLastFacing = event.getFacing();
            changedBlockInfoCache.addAll(event.getSnapshotBlocks());
        });
    }

    public void sendAllBlocksAroundHakkun() {

        // Sends the full surrounding block set with update false and leaves the cache and last
        // position untouched; nothing happens when no manipulator matches selectedCrabUuid.
        Craft8x9WebServer.instance().gameClient.findManipulator(selectedCrabUuid).ifPresent(manipulator -> {
            IBlockPos pos = manipulator.getPos();
            EnumFacing facing = manipulator.getFacing();

            List<BlockInfo> blocks = manipulator.getBlocksAround(pos);
            sendBlocksAsync(blocks, pos, facing, false, "Send all blocks");
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void sendAsJsonAsync(Object obj) {
        // Queues serialization and sending as a new task. Called from inside a task, it runs after
        // the current task and after any tasks already queued.
        runAsync(() -> sendAsJsonSync(obj));
    }

    private void sendAsJsonSync(Object obj) {
        // Serialization happens when the task runs, so it sees the object as it is then rather
        // than when it was queued.
        String data = gson.toJson(obj);
        sendTextAsync(data);
    }

    /**
     * Per-connection sequence number for block messages, starting at 0. It is incremented only
     * inside executor tasks, so messages are numbered in the order they are built.
     */
    private long worldBlocksMsgIdx = 0;

    private void sendBlocksAsync(List<BlockInfo> blocks, IBlockPos pos, EnumFacing facing, boolean update, String reason) {
        runAsync(() -> {
            WorldBlocksRes result = new WorldBlocksRes(worldBlocksMsgIdx++, pos, facing, update, reason);
            result.setBlocks(blocks);
            sendAsJsonSync(result);
        });
    }

    @Override
    public void onWebSocketText(String json) {
        super.onWebSocketText(json);
        // The log tag picks the first id that is set, in the order student (S), supervisor (A) and
        // player (P), and adds the selected manipulator (H) when there is one.
        String debugIdentifier = (studentId != null) ? ("[S/" + studentId + "]") : "";
        if (debugIdentifier.equals("")) {
            debugIdentifier = (supervisorId != null) ? ("[A/" + supervisorId + "]") : "";
        }
        if (debugIdentifier.equals("")) {
            debugIdentifier = (playerUuid != null) ? ("[P/" + playerUuid.toString() + "]") : "";
        }
        String debugSelectedUuid = (selectedCrabUuid != null) ? ("[H/" + selectedCrabUuid + "]") : "";
        Logger.debug("onMessage json : %s %s %s", debugIdentifier, json, debugSelectedUuid);

        // Parsing runs on the thread that delivered the message; text that is not a JSON object
        // makes Gson throw here.
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        // A request with a requestId gets its command's result wrapped in a RequestResponse
        // carrying that id, and only the payload object, or an empty one, is passed to the
        // command. Example: {requestId: "7", cmd: "filelist"} runs the file list command with {}
        // and replies with id 7.
        if (jsonObject.has("requestId")) {
            String requestId = jsonObject.get("requestId").getAsString();
            // A requestId without cmd, or an unknown cmd, gets no reply.
            if (jsonObject.has("cmd")) {
                String cmd = jsonObject.get("cmd").getAsString();

                JsonObject payload = new JsonObject();
                if (jsonObject.has("payload")) {
                    payload = jsonObject.getAsJsonObject("payload");
                }

                ServerCommand command = trigger.get(cmd);

                if (command != null) {
                    // The command runs synchronously on the calling thread, not on the executor;
                    // only the reply is queued, and a null result sends nothing.
                    BaseProtocol result = command.run(this, payload);
                    if (result != null) {
                        sendAsJsonAsync(new RequestResponse(requestId, result));
                    }
                }
            }
        } else if (jsonObject.has("cmd")) {
            // Without a requestId, the whole object is passed to the command and its result is
            // sent unwrapped.
            String cmd = jsonObject.get("cmd").getAsString();

            ServerCommand command = trigger.get(cmd);

            if (command != null) {
                Object result = command.run(this, jsonObject);
                if (result != null) {
                    sendAsJsonAsync(result);
                }
            }
        }
    }

    @Override
    public void onWebSocketError(Throwable cause) {
        super.onWebSocketError(cause);
        cause.printStackTrace(System.err);
    }

    /**
     * Log sink that sends each message straight to the given session as MessageRes JSON, bypassing
     * the executor queue, so these messages may interleave with queued sends. log and debug both
     * use the "debug" level, and info uses the one-argument MessageRes constructor.
     */
    public static class SessionWriter implements ILog {

        Session session;

        public SessionWriter(Session session) {
            this.session = session;
        }

        @Override
        public void log(String msg) {
            session.getRemote().sendStringByFuture(gson.toJson(new MessageRes(msg, "debug")));
        }

        @Override
        public void debug(String msg) {
            session.getRemote().sendStringByFuture(gson.toJson(new MessageRes(msg, "debug")));
        }

        @Override
        public void error(String msg) {
            session.getRemote().sendStringByFuture(gson.toJson(new MessageRes(msg, "error")));
        }

        @Override
        public void info(String msg) {
            session.getRemote().sendStringByFuture(gson.toJson(new MessageRes(msg)));
        }

        @Override
        public void crab(String msg) {
            session.getRemote().sendStringByFuture(gson.toJson(new MessageRes(msg, "crab")));
        }
    }

    /**
     * A single-thread executor counted by uses: the first incUsage creates it and the use that
     * brings the count to 0 shuts it down. All count and executor changes happen under
     * synchronizationToken, so connections sharing a key see consistent values.
     */
    private static class UserExecutor {

        private String userId;
        private int usageCount;
        private ExecutorService executor;

        private final Object synchronizationToken = new Object();

        UserExecutor(String userId) {
            this.userId = userId;
            this.usageCount = 0;
        }

        /**
         * Null before the first use and after the count returns to 0; runAsync drops tasks in that
         * case.
         */
        ExecutorService getExecutorService() {
            synchronized (synchronizationToken) {
                return executor;
            }
        }

        void incUsage() {
            synchronized (synchronizationToken) {
                usageCount++;
                Logger.debug("Increasing executor usage for " + userId + ", now: " + usageCount);
                // Starts only on the step from 0 to 1, so further uses share the same thread.
                if (usageCount == 1) {
                    start();
                }
            }
        }

        void decUsage() {
            synchronized (synchronizationToken) {
                usageCount--;
                Logger.debug("Decreasing executor usage for " + userId + ", now: " + usageCount);
                // Shutdown lets already queued tasks finish but refuses new ones, and the next
                // incUsage from 0 creates a fresh executor.
                if (usageCount == 0) {
                    clean();
                }
            }
        }

        private void start() {
            Logger.debug("Creating executor for " + userId);
            // One core and one maximum thread with an unbounded queue, so tasks for this key run
            // strictly one at a time in submission order. The daemon thread does not keep the JVM
            // alive.
            executor = new ThreadPoolExecutor(
                    1, 1,
                    0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>(),
                    runnable -> {
                        Thread thread =
                                new Thread(runnable, "WebSocket Worker Thread for " + userId);
                        thread.setDaemon(true);
                        return thread;
                    });
            // Registered under a name that includes the key so the health monitor can report it;
            // clean removes it before shutdown.
            HealthMonitor.instance().addExecutor("WebSocket Worker Executor for " + userId, executor);
        }

        private void clean() {
            Logger.debug("Shutting down executor for " + userId);
            HealthMonitor.instance().removeExecutor(executor);
            executor.shutdown();
            // Clearing the field is what makes getExecutorService return null and runAsync skip
            // new tasks.
            executor = null;
        }
    }
}
