/*
 * Serves one WebSocket client of the game server and exchanges JSON with it in both directions.
 * Incoming text is parsed in onWebSocketText, and its "cmd" value is looked up in the static
 * trigger table. The matching ServerCommand runs with this endpoint as its argument, and any
 * result is sent back. On connect the endpoint subscribes to the game client's event bus, and the
 * @Subscribe handlers push JSON for events that pass filters on login status, teacher flag,
 * student id and the selected crab. Block changes are buffered across several fields and flushed
 * from onTick. onWebSocketConnect must run first, because it creates the clientSession that every
 * send uses.
 */
package com.elletra.mc8x9.server.endpoint;

import com.google.common.collect.Lists;
import com.google.common.eventbus.Subscribe;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.ClearCondition;
import com.elletra.mc8x9.classroom.Lesson;
import com.elletra.mc8x9.classroom.Position;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.events.BlockChangedEvent;
import com.elletra.mc8x9.events.HakkunCreatedEvent;
import com.elletra.mc8x9.events.HakkunDestroyedEvent;
import com.elletra.mc8x9.events.HakkunMovedEvent;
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
import com.elletra.mc8x9.helpers.BlockPos;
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
import com.elletra.mc8x9.server.endpoint.command.classroom.AddStudentInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.CreateLessonFileCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.DeleteClassroomInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.DeleteLessonFileCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.DeleteLessonInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.DeleteStudentInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetClassroomInfoListCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetClearedLessonsListCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetLessonFileListCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetLessonFileSourceCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetLessonGroupsListCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetLessonInfoCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetLessonInfoListCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetLessonSourceCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetLessonsListCommand;
import com.elletra.mc8x9.server.endpoint.command.classroom.GetStudentInfoListCommand;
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
import com.elletra.mc8x9.server.endpoint.command.classroom.UpdateStudentInfoCommand;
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
import java.util.concurrent.Future;

import javax.websocket.server.ServerEndpoint;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;

/**
 * Per-connection state lives in instance fields. clientSession is created in onWebSocketConnect
 * and set back to null in onWebSocketClose.
 */
@ServerEndpoint(value = "/json")
public class Craft8x9Endpoint extends WebSocketAdapter {

    /**
     * None is the only value that isLoggedIn treats as logged out. Single, Player and Student each
     * select a separate rule in isManipulatorRelated and in sendFileList. Teacher is never
     * compared in this class; teacher rights come from the separate isTeacher flag.
     */
    public static enum LoginStatus {
        Single,
        Player,
        Student,
        Teacher,
        None;
    }
    /**
     * Shared by every endpoint and by SessionWriter. Gson instances are thread-safe, so the
     * concurrent serialization in sendAsJsonAsync can use this one instance.
     */
    private static Gson gson = new GsonBuilder().create();
    /**
     * Set through setPlayerUuid and cleared on close. While it is null, getSelectedUserid returns
     * "" instead of an id.
     */
    private UUID playerUuid;
    /**
     * Compared against the student id carried by lesson and source events. The comparison calls
     * equals on the event's id, so a null value here never matches and those events are skipped.
     */
    private String studentId;
    /**
     * When true, isManipulatorRelated accepts every manipulator. It is also required before
     * lesson-change and source-change events are forwarded.
     */
    private boolean isTeacher = false;
    private LoginStatus loginStatus = LoginStatus.None;
    /**
     * Package-private. It is null before onWebSocketConnect and after onWebSocketClose, and
     * sendText and logSessionId dereference it without a check.
     */
    ClientSession clientSession;
    /**
     * Uuid string of the crab this session follows for say, line-change and world-view events. It
     * is package-private and nothing in this class assigns it.
     */
    String selectedCrabUuid;
    /**
     * Remote-view switch. It gates the block buffering in onBlockChanged, onHakkunMoved and
     * onHakkunTeleported. If it is still true at close, the monitor's open-remote-view count is
     * decremented.
     */
    boolean subscribeWorldUpdates;
    /**
     * Maps command names to handler instances. One set of instances is shared by all connections,
     * which is why each handler receives the endpoint as an argument to run. Lookups are
     * case-sensitive.
     */
    private final static Map<String, ServerCommand> trigger;

    /**
     * The returned Future is not awaited by any caller in this class, so a failed send is not seen
     * here. clientSession must be set, otherwise this throws a NullPointerException.
     */
    private Future<Void> sendText(String text) {
        return clientSession.getSession().getRemote().sendStringByFuture(text);
    }

    static {
        // The table is built in a mutable map and then wrapped read-only, so after class
        // initialisation no entry can be added or replaced.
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
        // "filecreate" and "fileupdate" are handled by the same command type, each key holding its
        // own instance.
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
        // classroom commands
        tmp.put("startLesson", new LessonStartCommand());
        tmp.put("nextLesson", new LessonNextCommand());
        tmp.put("skipLesson", new LessonSkipCommand());
        tmp.put("finishLesson", new LessonFinishCommand());
        tmp.put("getLessonsList", new GetLessonsListCommand());
        tmp.put("selectStudent", new SelectStudentCommand());
        tmp.put("setLessonCleared", new LessonClearedCommand());
        tmp.put("setColor", new SetColorCommand());
        tmp.put("runLesson", new RunLessonCommand());
        tmp.put("getLessonFileList", new GetLessonFileListCommand());
        tmp.put("getLessonFileSource", new GetLessonFileSourceCommand());
        tmp.put("createLessonFile", new CreateLessonFileCommand());
        tmp.put("updateLessonProgram", new UpdateLessonProgramCommand());
        tmp.put("updateLessonFile", new UpdateLessonFileCommand());
        tmp.put("renameLessonFile", new RenameLessonFileCommand());
        tmp.put("deleteLessonFile", new DeleteLessonFileCommand());
        tmp.put("addLessonInfo", new AddLessonInfoCommand());
        tmp.put("getLessonInfo", new GetLessonInfoCommand());
        tmp.put("deleteLessonInfo", new DeleteLessonInfoCommand());
        tmp.put("getLessonInfoList", new GetLessonInfoListCommand());
        tmp.put("updateLessonInfo", new UpdateLessonInfoCommand());
        tmp.put("getLessonGroupsList", new GetLessonGroupsListCommand());
        tmp.put("updateLessonGroup", new UpdateLessonGroupCommand());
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
        tmp.put("query", new RootQueryCommand());
        tmp.put("update", new RootUpdateCommand());
        tmp.put("get", new RootGetCommand());
        tmp.put("create", new RootCreateCommand());
        tmp.put("delete", new RootDeleteCommand());
        // The unmodifiable view means trigger.put throws, while lookups from many connection
        // threads only read the map.
        trigger = Collections.unmodifiableMap(tmp);
    }

    /**
     * Builds a label from the remote port only. For example, a client connected from port 54321
     * gives "Session:54321".
     */
    private String logSessionId() {
        return "Session:" + clientSession.getSession().getRemoteAddress().getPort();
    }

    /**
     * A null name returns empty without asking the server. Otherwise the server's lookup result,
     * which may be null, is wrapped so callers never receive null.
     */
    public Optional<UUID> findUUIDByPlayer(String player) {
        if (player != null) {
            return Optional.ofNullable(Craft8x9WebServer.instance().findUUID(player));
        }
        return Optional.empty();
    }

    /**
     * Nearly every event handler returns early when this is false. The exceptions are the lesson
     * and source handlers, the file handlers (filtered later in sendFileList) and the world-view
     * handlers.
     */
    public boolean isLoggedIn() {
        return (this.loginStatus != LoginStatus.None);
    }

    /**
     * Passing LoginStatus.None makes isLoggedIn return false again.
     */
    public void setLoggedIn(LoginStatus status) {
        this.loginStatus = status;
    }

    public LoginStatus getLoginStatus() {
        return this.loginStatus;
    }

    public void setTeacher(boolean teacher) {
        this.isTeacher = teacher;
    }

    public String getStudentId() {
        return this.studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setPlayerUuid(UUID uuid) {
        this.playerUuid = uuid;
    }

    @Override
    public void onWebSocketConnect(Session session) {
        super.onWebSocketConnect(session);
        Logger.debug("onOpen");
        this.clientSession = new ClientSession(session);
        Craft8x9WebServer.instance().gameClient.subscribeEvents(this);
        HealthMonitor.instance().incOpenConnections();
    }

    @Override
    public void onWebSocketClose(int statusCode, String reason) {
        super.onWebSocketClose(statusCode, reason);
        Logger.debug("onClose");
        playerUuid = null;
        Craft8x9WebServer.instance().gameClient.unsubscribeEvents(this);
        clientSession = null;
        HealthMonitor.instance().decOpenConnections();
        if (subscribeWorldUpdates) {
            HealthMonitor.instance().decOpenRemoteViews();
        }
    }

    /**
     * Returns true when world updates are off, no crab is selected, or the event is for another
     * crab. For example, with "a" selected, an event for "b" returns true and the caller skips it.
     */
    private boolean notSubscribedWorldUpdatesFor(String crabUuid) {
        return !subscribeWorldUpdates || selectedCrabUuid == null || !selectedCrabUuid.equals(crabUuid);
    }

    public String getSelectedCrabUuid() {
        return this.selectedCrabUuid;
    }

    /**
     * Returns "" rather than null when no player uuid is set. isManipulatorRelated and
     * sendFileList pass this value on as a user id.
     */
    public String getSelectedUserid() {
        return (playerUuid != null)
                ? playerUuid.toString()
                : "";
    }

    /**
     * A teacher accepts every manipulator. A Player session accepts those the manipulator says its
     * user id can control. Student and Single sessions accept only the crab whose uuid string
     * equals selectedCrabUuid. Any other combination, including a session with Teacher status
     * whose isTeacher flag is false, returns false.
     */
    public boolean isManipulatorRelated(IManipulator manipulator) {
        return isTeacher
                || (loginStatus == LoginStatus.Player && manipulator.canBeManipulatedBy(getSelectedUserid()))
                || (loginStatus == LoginStatus.Student && selectedCrabUuid != null && selectedCrabUuid.equals(manipulator.getUniqueId().toString()))
                || (loginStatus == LoginStatus.Single && selectedCrabUuid != null && selectedCrabUuid.equals(manipulator.getUniqueId().toString()));
    }

    @Subscribe
    public void onSay(HakkunSayEvent event) {
        if (!this.isLoggedIn()) {
            return;
        }
        boolean passStudent = (loginStatus == LoginStatus.Student);
        boolean passRemoteView = subscribeWorldUpdates && selectedCrabUuid != null;

        if (!(passStudent || passRemoteView)) {
            return;
        }

        if (!event.getUuid().equals(this.selectedCrabUuid)) {
            return;
        }
        SayRes scoreRes = new SayRes(event.getUuid(), event.getMessage());
        sendAsJsonAsync(scoreRes);
    }

    @Subscribe
    public void onScoreChanged(ScoreChangedEvent event) {
        if (!this.isLoggedIn()) {
            return;
        }
        ScoreRes scoreRes = new ScoreRes();
        List<ScoreVal> values = new ArrayList<>();
        values.add(new ScoreVal(event.getIndex(), event.getScore()));
        scoreRes.setEntities(values);
        sendAsJsonAsync(scoreRes);
    }

    @Subscribe
    public void onLessonCleared(LessonClearedEvent event) {
        if (event.getStudentId().equals(this.studentId)) {
            LessonClearedRes res = new LessonClearedRes(event.isCleared());
            sendAsJsonAsync(res);
        }
    }

    @Subscribe
    public void onLessonClearConditionMet(LessonClearConditionMetEvent event) {
        if (event.getStudentId().equals(this.studentId)) {
            LessonClearConditionMetRes res = new LessonClearConditionMetRes();
            sendAsJsonAsync(res);
        }
    }

    @Subscribe
    public void onLessonChanged(LessonChangedEvent event) {
        if (isTeacher && event.getStudentId().equals(this.studentId)) {
            Craft8x9WebServer.instance().gameClient.getSchool().ifPresent(school -> {
                school.getStudent(this.studentId).ifPresent(student -> {
                    LessonChangedRes res = new LessonChangedRes(event.getLesson(), student, event.getSource(), event.isCleared());
                    sendAsJsonAsync(res);
                });
            });
        }
    }

    @Subscribe
    public void onSourceChanged(SourceChangedEvent event) {
        if (isTeacher && event.getStudentId().equals(this.studentId)) {
            SourceChangedRes res = new SourceChangedRes(event.getStudentId(), event.getLessonId(), event.getSource());
            sendAsJsonAsync(res);
        }
    }

    @Subscribe
    public void onHakkunCreated(HakkunCreatedEvent event) {
        if (!this.isLoggedIn()) {
            return;
        }
        Craft8x9WebServer.instance().gameClient.findManipulator(event.getUuid())
                .filter(manipulator -> isManipulatorRelated(manipulator))
                .ifPresent(manipulator -> {
                    sendAsJsonAsync(new HakkunCreatedRes(event));
                });
    }

    @Subscribe
    public void onHakkunUpdated(HakkunUpdatedEvent event) {
        if (!this.isLoggedIn()) {
            return;
        }
        Craft8x9WebServer.instance().gameClient.findManipulator(event.getUuid())
                .filter(manipulator -> isManipulatorRelated(manipulator))
                .ifPresent(manipulator -> {
                    sendAsJsonAsync(new HakkunUpdatedRes(event));
                });
    }

    @Subscribe
    public void onHakkunDestroyed(HakkunDestroyedEvent event) {
        if (!this.isLoggedIn()) {
            return;
        }
        sendAsJsonAsync(new HakkunDestroyedRes(event));
    }

    @Subscribe
    public void onHakkunProgramRun(ProgramRunEvent event) {
        if (!this.isLoggedIn()) {
            return;
        }
        Craft8x9WebServer.instance().gameClient.findManipulator(event.getCrabUuid())
                .ifPresent(manipulator -> {
                    if (isManipulatorRelated(manipulator)) {
                        Craft8x9WebServer.instance().gameClient.getSchool().ifPresent(school -> {
                            school.getStudentByHakkun(manipulator.getUniqueId().toString()).ifPresent(student -> {
                                Lesson lesson = school.getCurrentLesson(student.getId());
                                if (lesson != null) {
                                    school.bookingArea(lesson.getStageId(), student.getId()).ifPresent(blockPos -> {
                                        IBlockPos pos = manipulator.getPos();
                                        Position position = new Position(pos.getX() - blockPos.getX(), pos.getY() - blockPos.getY(), pos.getZ() - blockPos.getZ(), manipulator.getFacing());
                                    });
                                }
                            });
                        });
                        // The history size is read from the manipulator at the moment the run
                        // starts, and the response includes both the source and the compiled
                        // source.
                        sendAsJsonAsync(new RunStartedRes(event.getCrabUuid(), event.getProgramName(), event.getSource(), event.getCompiledSource(), manipulator.getHistorySize()));
                        // Called after the response is queued. For a student session with a
                        // current lesson, this may post LessonClearConditionMetEvent.
                        clearCheck(manipulator, event);
                    }
                });
    }

    @Subscribe
    public void onHakkunProgramFinished(ProgramFinishedEvent event) {
        if (!this.isLoggedIn()) {
            return;
        }
        Craft8x9WebServer.instance().gameClient.findManipulator(event.getCrabUuid())
                .ifPresent(manipulator -> {
                    if (isManipulatorRelated(manipulator)) {
                        sendAsJsonAsync(new RunFinishedRes(event.getCrabUuid(), event.getActionsCount(), event.getRunTime(), manipulator.getHistorySize()));
                    }
                });
    }

    @Subscribe
    public void onHakkunProgramInterrupted(ProgramInterruptedEvent event) {
        if (!this.isLoggedIn()) {
            return;
        }
        Craft8x9WebServer.instance().gameClient.findManipulator(event.getCrabUuid())
                .ifPresent(manipulator -> {
                    if (isManipulatorRelated(manipulator)) {
                        // Only the notification depends on isManipulatorRelated. The position save
                        // below checks that the crab belongs to this session's student.
                        sendAsJsonAsync(new RunInterruptedRes(event.getCrabUuid(), event.isTimeout(), event.getActionsCount(), event.getLine(), event.getRunTime(), manipulator.getHistorySize()));
                    }

                    // save position
                    if (Craft8x9WebServer.instance().isClassroomMode()) {
                        // The position is saved only when the interrupted crab belongs to this
                        // session's student.
                        String studentId = getStudentId();
                        // Sessions without a student id, such as plain player sessions, never
                        // store a position.
                        if (!StringUtils.isNullOrEmpty(studentId)) {
                            IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
                            Optional<School> school = gameClient.getSchool();
                            if (school.isPresent()) {
                                // The filter compares the crab's owning student with this
                                // session's student. When several sessions share the event, only
                                // the owner's session writes the position.
                                Optional<Student> student = school.get().getStudentByHakkun(manipulator.getUniqueId().toString())
                                        .filter(s -> studentId.equals(s.getId()));
                                if (student.isPresent()) {
                                    Lesson lesson = school.get().getCurrentLesson(studentId);
                                    if (lesson != null) {
                                        // The manipulator's absolute position and facing are
                                        // stored under the current lesson's id.
                                        Position position = new Position(manipulator.getPos(), manipulator.getFacing());
                                        student.get().setPosition(lesson.getId(), position);
                                        // Student data for the whole school is persisted after
                                        // each qualifying interruption.
                                        school.get().saveStudents();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Subscribe
    public void onHakkunProgramError(ProgramErrorEvent event) {
        if (!this.isLoggedIn()) {
            return;
        }
        Craft8x9WebServer.instance().gameClient.findManipulator(event.getCrabUuid())
                .ifPresent((manipulator) -> {
                    if (isManipulatorRelated(manipulator)) {
                        sendAsJsonAsync(new RunErrorRes(event.getCrabUuid(), event.getMessage(), event.getActionsCount(), event.getRunTime()));
                    }
                });
    }

    @Subscribe
    public void onHakkunProgramException(ProgramExceptionEvent event) {
        if (!this.isLoggedIn()) {
            return;
        }
        Craft8x9WebServer.instance().gameClient.findManipulator(event.getCrabUuid()).ifPresent((manipulator) -> {
            if (isManipulatorRelated(manipulator)) {
                sendAsJsonAsync(new RunExceptionRes(event.getCrabUuid(), event.getActionsCount(), event.getException(), event.getRunTime(), manipulator.getHistorySize()));
            }
        });
    }

    @Subscribe
    public void onHakkunLineChanged(ProgramLineChangedEvent event) {
        if (!isLoggedIn() || !event.getCrabUuid().equals(selectedCrabUuid)) {
            return;
        }
        sendAsJsonAsync(new RunLineChangedRes(event.getCrabUuid(), event.getActionsCount(), event.getLine()));
    }

    @Subscribe
    public void onFileCreatedOrUpdated(FileCreatedOrUpdatedEvent event) {
        sendFileList(event.getSourceFolder());
    }

    @Subscribe
    public void onFileUploaded(FileUploadedEvent event) {
        sendFileList(event.getSourceFolder());
    }

    @Subscribe
    public void onFileDeleted(FileDeletedEvent event) {
        sendFileList(event.getSourceFolder());
    }

    @Subscribe
    public void onFileRenamed(FileRenamedEvent event) {
        sendFileList(event.getSourceFolder());
    }

    /**
     * The event's folder must lie under this user's source folder by path-string prefix. For
     * example, "/src/u1/lib" is accepted against "/src/u1", while "/src/u2" is ignored. A Single
     * session checks against the folder of getSelectedUserid instead of the session's own folder.
     */
    private void sendFileList(File sourceFolder) {
        if (!this.isLoggedIn()) {
            return;
        }
        File check = FileManager.get().getSourceFolder(this);
        if (getLoginStatus() == LoginStatus.Single) {
            check = FileManager.get().getSourceFolder(getSelectedUserid());
        }
        if (!sourceFolder.getPath().startsWith(check.getPath())) {
            return;
        }

        // The file and module lists are rebuilt from disk for this endpoint on every qualifying
        // event.
        List<FileVal> fileVals = ServerCommand.getFileValListForUser(this);
        List<ModuleVal> moduleVals = ServerCommand.getModuleValListForUser(this);
        FileListRes result = new FileListRes();
        result.setEntities(fileVals);
        result.setModules(moduleVals);
        sendAsJsonAsync(result);
    }
    /**
     * Buffers block changes between flushes. onBlockChanged and onHakkunMoved append to it, onTick
     * drains it, and onHakkunTeleported discards it.
     */
    private List<BlockInfo> changedBlockInfoCache = new ArrayList<>();
    /**
     * Set together with each append to the buffer, so it is non-null whenever the buffer holds
     * entries. onTick sends it as the view's centre.
     */
    private IBlockPos hakkunLastPos;
    private EnumFacing hakkunLastFacing;
    /**
     * Counts ticks since the last flush. It keeps growing while the buffer is empty, so the first
     * change after an idle spell is flushed on the next tick.
     */
    private long ticksSinceLastUpdateSent = 0;


    @Subscribe
    public void onTick(TickEvent event) {
        ticksSinceLastUpdateSent += 1;
        if (ticksSinceLastUpdateSent > 5 && !changedBlockInfoCache.isEmpty()) {
            // keep only the most recent change per position
            List<BlockInfo> uniqueBlocks = new ArrayList<>();
            Set<String> posIndices = new HashSet<>();
            for (BlockInfo item : Lists.reverse(changedBlockInfoCache)) {
                if (!posIndices.contains(item.getPosIdx())) {
                    uniqueBlocks.add(item);
                    posIndices.add(item.getPosIdx());
                }
            }
            // uniqueBlocks is a separate list, so clearing the buffer right after this call does
            // not change what is sent. update=true marks this as a delta rather than a full view.
            sendBlocksAsync(uniqueBlocks, new BlockPos(hakkunLastPos), EnumFacing.byName(hakkunLastFacing.getName()), true);
            changedBlockInfoCache.clear();
            hakkunLastPos = null;
            hakkunLastFacing = null;
            ticksSinceLastUpdateSent = 0;
        }
    }

    @Subscribe
    public void onBlockChanged(BlockChangedEvent event) {
        if (!subscribeWorldUpdates || selectedCrabUuid == null) {
            return;
        }
        if (event.getNewState().isFlowingLiquid()) {
            return;
        }
        double maxRangeSq = Craft8x9WebServer.instance().gameClient.remoteViewMaxRangeSq();
        Craft8x9WebServer.instance().gameClient.findManipulator(selectedCrabUuid)
                .filter(manipulator -> event.getPos().distanceSq(manipulator.getPos()) <= maxRangeSq)
                .ifPresent(manipulator -> {
                    changedBlockInfoCache.add(event.getBlockInfo());
                    hakkunLastPos = manipulator.getPos();
                    hakkunLastFacing = manipulator.getFacing();
                });
    }

    @Subscribe
    public void onHakkunMoved(HakkunMovedEvent event) {
        if (notSubscribedWorldUpdatesFor(event.getCrabUuid())) {
            return;
        }
        changedBlockInfoCache.addAll(event.getBlocksToUpdate());
        hakkunLastPos = event.getPos();
        hakkunLastFacing = event.getFacing();
    }

    @Subscribe
    public void onHakkunTeleported(HakkunTeleportedEvent event) {
        if (notSubscribedWorldUpdatesFor(event.getCrabUuid())) {
            return;
        }
        changedBlockInfoCache.clear();
        hakkunLastPos = null;
        hakkunLastFacing = null;
        ticksSinceLastUpdateSent = 0;
        sendBlocksAsync(event.getNeighbouringBlocks(), event.getPos(), event.getFacing(), false);
    }

    /**
     * Sends a full view (update=false) of the blocks around the selected crab's current position.
     * Nothing is sent if that crab cannot be found.
     */
    private void sendAllBlocksAroundHakkun() {
        Craft8x9WebServer.instance().gameClient.findManipulator(selectedCrabUuid)
                .ifPresent(manipulator -> {
                    IBlockPos pos = manipulator.getPos();
                    List<BlockInfo> blocks = manipulator.getBlocksAround(pos);
                    sendBlocksAsync(blocks, pos, manipulator.getFacing(), false);
                });
    }

    /**
     * Runs only for sessions with a student id and a current lesson. For the four run-based
     * condition kinds, starting a run is enough to post the condition-met event. The return for
     * watchedVideo exits only the lambda, and other kinds do nothing.
     */
    private void clearCheck(IManipulator manipulator, ProgramRunEvent event) {
        String studentId = getStudentId();
        if (!StringUtils.isNullOrEmpty(studentId)) {
            // check lesson clear condition
            IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
            gameClient.getSchool().ifPresent(school -> {
                Lesson lesson = school.getCurrentLesson(studentId);
                if (lesson != null) {
                    ClearCondition condition = lesson.getClearCondition();
                    switch (condition.getCondition()) {
                        case watchedVideo:
                            return;
                        case reachedDestination:
                        case usedBlock:
                        case usedControl:
                        case createdThings:
                            Craft8x9WebServer.instance().gameClient.postEvent(new LessonClearConditionMetEvent(studentId));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * supplyAsync without an executor serializes on the common fork-join pool, then hands the text
     * to sendText. The future is dropped, so errors are not reported to the caller, and this
     * method does not order two consecutive calls relative to each other.
     */
    public void sendAsJsonAsync(Object obj) {
        CompletableFuture
                .supplyAsync(() -> gson.toJson(obj))
                .thenAccept(this::sendText);
    }

    /**
     * The response object is built in one async step and then passed to sendAsJsonAsync, which
     * serializes and sends it in further async steps.
     */
    void sendBlocksAsync(List<BlockInfo> blocks, IBlockPos pos, EnumFacing facing, boolean update) {
        CompletableFuture
                .supplyAsync(() -> {
                    WorldBlocksRes result = new WorldBlocksRes(pos, facing, update);
                    result.setBlocks(blocks);
                    return result;
                })
                .thenAccept(this::sendAsJsonAsync);
    }

    @Override
    public void onWebSocketText(String json) {
        super.onWebSocketText(json);

        Logger.debug("onMessage json : %s", json);
        // Text that is not valid JSON makes the parser throw, and a JSON value that is not an
        // object makes getAsJsonObject throw. Either way, no reply is sent.
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        if (jsonObject.has("requestId")) {
            String requestId = jsonObject.get("requestId").getAsString();
            if (jsonObject.has("cmd")) {
                String cmd = jsonObject.get("cmd").getAsString();
                // fallback in case payload is not there
                JsonObject payload = new JsonObject();
                if (jsonObject.has("payload")) {
                    // A "payload" member that is not a JSON object causes a ClassCastException in
                    // Gson's getAsJsonObject.
                    payload = jsonObject.getAsJsonObject("payload");
                }
                ServerCommand command = trigger.get(cmd);
                // Unknown command names and a requestId without "cmd" are ignored silently, with
                // no error reply.
                if (command != null) {
                    BaseProtocol result = command.run(this, payload);
                    if (result != null) {
                        sendAsJsonAsync(new RequestResponse(requestId, result));
                    }
                }
            }
        } else if (jsonObject.has("cmd")) {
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
     * An ILog that writes each log line straight to a raw Session as serialized MessageRes JSON,
     * without the async steps of sendAsJsonAsync. Being a static nested class, it uses the shared
     * static gson.
     */
    public static class SessionWriter implements ILog {

        Session session;

        public SessionWriter(Session session) {
            this.session = session;
        }

        @Override
        public void log(String str) {
            // log and debug both send the same "debug" level.
            session.getRemote().sendStringByFuture(gson.toJson(new MessageRes(str, "debug")));
        }

        @Override
        public void debug(String str) {
            session.getRemote().sendStringByFuture(gson.toJson(new MessageRes(str, "debug")));
        }

        @Override
        public void error(String str) {
            session.getRemote().sendStringByFuture(gson.toJson(new MessageRes(str, "error")));
        }

        @Override
        public void info(String str) {
            // Uses the one-argument MessageRes constructor, so the level sent is whatever that
            // constructor sets.
            session.getRemote().sendStringByFuture(gson.toJson(new MessageRes(str)));
        }

        @Override
        public void crab(String str) {
            session.getRemote().sendStringByFuture(gson.toJson(new MessageRes(str, "crab")));
        }
    }
}
