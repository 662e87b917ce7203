/*
 * Logs an endpoint in by one of five routes, chosen by which field of the login request is set,
 * and records the resulting identity and status on the endpoint. A successful route sets fields on
 * the endpoint and answers with a response for that role. A failed route leaves the endpoint
 * untouched and answers LoginFailedRes with the id that failed. Single, student and player replies
 * carry the user's file list, and single and player replies also carry the module list; these
 * lists are built after the endpoint has been updated.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.classroom.Student;
import com.elletra.mc8x9.classroom.Supervisor;
import com.elletra.mc8x9.classroom.SupervisorGroup;
import com.elletra.mc8x9.classroom.cloud.SchoolCloud;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.LoginReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.LoginFailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.PlayerLoginRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SingleLoginRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.StudentLoginRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SupervisorLoginRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.TeacherLoginRes;

import java.util.Optional;
import java.util.UUID;

public class LoginCommand extends ServerCommand {

    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {
        LoginReq request = gson.fromJson(jsonObject, LoginReq.class);

        // The checks run in a fixed order, so a request with several ids goes by the first one
        // present. Crab id comes first, then supervisor, student and teacher. A request with none
        // of these goes to player login.
        if (request.getCrabId() != null) {
            return loginSingle(endpoint, request);
        } else if (request.getSupervisorId() != null) {
            return loginSupervisor(endpoint, request);
        } else if (request.getStudentId() != null) {
            return loginStudent(endpoint, request);
        } else if (request.getTeacher() != null) {
            return loginTeachet(endpoint, request);
        } else {
            return loginPlayer(endpoint, request);
        }
    }

    private BaseProtocol loginSingle(Craft8x9Endpoint endpoint, LoginReq request) {
        String crabId = request.getCrabId();
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;

        // Logging in by crab id acts as the manipulator's owner: the owner becomes the endpoint's
        // player, and the manipulator becomes its selected crab.
        Optional<IManipulator> m = gameClient.findManipulator(crabId);
        if (m.isPresent()) {
            IManipulator manipulator = m.get();
            endpoint.setPlayerUuid(manipulator.getOwnerId());
            setSelectedCrabUuid(endpoint, m.get().getUniqueId().toString());
            endpoint.setLoggedIn(Craft8x9Endpoint.LoginStatus.Single);

            return new SingleLoginRes(manipulator, getFileValListForUser(endpoint), getModuleValListForUser(endpoint));
        } else {
            return new LoginFailedRes(crabId, "Manipulator not found.");
        }
    }

    private BaseProtocol loginSupervisor(Craft8x9Endpoint endpoint, LoginReq request) {
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        String supervisorId = request.getSupervisorId();
        String password = request.getPassword();
        Optional<School> schoolOptional = gameClient.getSchool();

        // The failures are checked in order: missing school, unknown supervisor, then wrong
        // password. Each returns before the endpoint is changed.
        if (!schoolOptional.isPresent()) {
            return new LoginFailedRes(supervisorId, "School doesn't exist.");
        }

        Supervisor supervisor = schoolOptional.get().getSupervisor(supervisorId).orElse(null);
        if (supervisor == null) {
            return new LoginFailedRes(supervisorId, "Supervisor not found.");
        } else if (! supervisor.passwordsMatch(password)) {
            return new LoginFailedRes(supervisorId, "Password incorrect.");
        }

        // Login success.
        endpoint.setSupervisorId(supervisorId);
        endpoint.setIsSupervisor(true);

        // The group decides the recorded status. A group other than these three leaves the earlier
        // status in place, yet the reply is still SupervisorLoginRes.
        SupervisorGroup group = supervisor.getGroup();
        if (group == SupervisorGroup.CLASS_MANAGER) {
            endpoint.setLoggedIn(Craft8x9Endpoint.LoginStatus.ClassManager);
        } else if (group == SupervisorGroup.SCHOOL_MANAGER) {
            endpoint.setLoggedIn(Craft8x9Endpoint.LoginStatus.SchoolManager);
        } else if (group == SupervisorGroup.ADMIN) {
            endpoint.setLoggedIn(Craft8x9Endpoint.LoginStatus.Admin);
        }

        return new SupervisorLoginRes(supervisor);
    }

    private BaseProtocol loginStudent(Craft8x9Endpoint endpoint, LoginReq request) {
        String studentId = request.getStudentId();
        String password = request.getPassword();
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        Optional<School> maybeSchool = gameClient.getSchool();

        if (!maybeSchool.isPresent()) {
            return new LoginFailedRes(studentId, "Classroom information is not set.");
        }
        School school = maybeSchool.get();

        Optional<Student> maybeStudent = school.getStudent(studentId);
        if (!maybeStudent.isPresent()) {
            return new LoginFailedRes(studentId, "Student not found.");
        }
        Student student = maybeStudent.get();

        if (!student.passwordsMatch(password)) {
            return new LoginFailedRes(studentId, "Password incorrect.");
        }

        // Only a SchoolCloud can mark a student inactive; under any other School every student
        // counts as active. This check comes after the password, so a wrong password is reported
        // first even for an inactive student.
        boolean isActive = !(school instanceof SchoolCloud) || ((SchoolCloud) school).isStudentActive(studentId);
        if (!isActive) {
            return new LoginFailedRes(studentId, "Student is not active.");
        }

        // Login success preparation.
        setSelectedCrabUuid(endpoint, student.getUuid());
        endpoint.setStudentId(studentId);
        endpoint.setLoggedIn(Craft8x9Endpoint.LoginStatus.Student);

        return new StudentLoginRes(studentId, student.getName(), getFileValListForUser(endpoint));
    }

    private BaseProtocol loginTeachet(Craft8x9Endpoint endpoint, LoginReq request) {
        String teacher = request.getTeacher();
        // Only the exact string "true" grants teacher status. Any other value fails, and the
        // failure reports the request key rather than the teacher field.
        if (teacher.equals("true")) {
            endpoint.setTeacher(true);
            endpoint.setLoggedIn(Craft8x9Endpoint.LoginStatus.Teacher);
            return new TeacherLoginRes();
        } else {
            return new LoginFailedRes(request.getKey(), "Login failed.");
        }
    }

    private BaseProtocol loginPlayer(Craft8x9Endpoint endpoint, LoginReq request) {
        // 単一プレイヤーでプレイヤーが一人の場合はそのユーザーとして認証する
        if (Craft8x9WebServer.instance().gameClient.isSinglePlayer() && 1 == Craft8x9WebServer.instance().gameClient.getPlayerList().size()) {
            UUID playerId = Craft8x9WebServer.instance().gameClient.getPlayerList().get(0).getUniqueID();
            endpoint.setPlayerUuid(playerId);
            endpoint.setLoggedIn(Craft8x9Endpoint.LoginStatus.Player);

            return new PlayerLoginRes(playerId, getFileValListForUser(endpoint), getModuleValListForUser(endpoint));
        } else {
            // Outside single player, or with no players or several, the player is found from the
            // connection key the client sent. An unknown key gives LoginFailedRes naming that key.
            String connectionKey = request.getKey();
            return endpoint.findUUIDByPlayer(connectionKey)
                .<BaseProtocol>map(playerId -> {
                    endpoint.setPlayerUuid(playerId);
                    endpoint.setLoggedIn(Craft8x9Endpoint.LoginStatus.Player);

                    return new PlayerLoginRes(playerId, getFileValListForUser(endpoint), getModuleValListForUser(endpoint));
                })
                .orElse(new LoginFailedRes(connectionKey, "Player not found."));
        }
    }
}
