/*
 * Logs a connection in under one of four modes and records the outcome on the endpoint. run picks
 * the mode by which request field is non-empty, checked in the order crab id, student id, teacher
 * flag, and falls through to player login otherwise. Each successful branch sets the endpoint's
 * login status and the identifiers later commands read (player UUID, student id, selected crab
 * UUID), then returns a response for that mode. Failures return a LoginFailedRes without changing
 * the endpoint.
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.request.LoginReq;
import com.elletra.mc8x9.server.endpoint.protocol.response.LoginFailedRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.PlayerLoginRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.SingleLoginRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.StudentLoginRes;
import com.elletra.mc8x9.server.endpoint.protocol.response.TeacherLoginRes;
import com.elletra.mc8x9.utils.StringUtils;
import lombok.val;

import java.util.UUID;

public class LoginCommand extends ServerCommand {
    /*
        ログイン認証をする
     */
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject jsonObject) {

        LoginReq loginReq = gson.fromJson(jsonObject, LoginReq.class);
        // The order sets precedence: a request carrying both a crab id and a student id is handled
        // as a single login, and a teacher flag counts only when both ids are empty.
        if (!StringUtils.isNullOrEmpty(loginReq.getCrabId())) {
            return loginSingle(endpoint, loginReq);
        } else if (!StringUtils.isNullOrEmpty(loginReq.getStudentId())) {
            return loginStudent(endpoint, loginReq);
        } else if (!StringUtils.isNullOrEmpty(loginReq.getTeacher())) {
            return loginTeachet(endpoint, loginReq);
        } else {
            // PLAYER COMMAND!!
            return loginPlayer(endpoint, loginReq);
        }
    }

    /**
     * Finds the manipulator by crab id and binds the endpoint to it. The endpoint's player becomes
     * the manipulator's owner and its selected crab becomes the manipulator itself. An unknown id
     * returns "Manipulator not found." keyed by that id.
     */
    private BaseProtocol loginSingle(Craft8x9Endpoint endpoint, LoginReq loginReq ) {
        val crabId = loginReq.getCrabId();
        val gameClient = Craft8x9WebServer.instance().gameClient;
        val m = gameClient.findManipulator(crabId);
        if (m.isPresent()) {
            val manipulator = m.get();
            endpoint.setPlayerUuid(manipulator.getOwnerId());
            setSelectedCrabUuid(endpoint, m.get()
                                            .getUniqueId()
                                            .toString());
            endpoint.setLoggedIn(Craft8x9Endpoint.LoginStatus.Single);
            // The file and module lists are built after the endpoint state is stored, so they are
            // computed from the values just set.
            return new SingleLoginRes(manipulator, getFileValListForUser(endpoint), getModuleValListForUser(endpoint));
        } else {
            return new LoginFailedRes(crabId, "Manipulator not found.");
        }
    }

    private BaseProtocol loginStudent(Craft8x9Endpoint endpoint, LoginReq loginReq) {
        val studentId = loginReq.getStudentId();
        val password = loginReq.getPassword();
        val gameClient = Craft8x9WebServer.instance().gameClient;

        // There are three failure outcomes: no school gives "Classroom information is not set.",
        // an unknown student id gives "Student not found.", and a wrong password gives "Password
        // incorrect.". Only a match stores the student id and selects the crab UUID held by that
        // student.
        return gameClient.getSchool()
                .map(school -> school.getStudent(studentId)
                        .map(student -> {
                            if (!student.passwordsMatch(password)) {
                                return new LoginFailedRes(studentId, "Password incorrect.");
                            } else {
                                endpoint.setLoggedIn(Craft8x9Endpoint.LoginStatus.Student);
                                endpoint.setStudentId(studentId);
                                setSelectedCrabUuid(endpoint, student.getUuid());
                                return new StudentLoginRes(studentId, student.getName(), getFileValListForUser(endpoint));
                            }
                        })
                        .orElse(new LoginFailedRes(studentId, "Student not found.")))
                .orElse(new LoginFailedRes(studentId, "Classroom information is not set."));
    }

    /**
     * Succeeds only when the teacher field is exactly the string "true". Any other non-empty value
     * fails, and the failure is keyed by the request's key rather than by the teacher value.
     */
    private BaseProtocol loginTeachet(Craft8x9Endpoint endpoint, LoginReq loginReq) {
        val teachet = loginReq.getTeacher();
        if (teachet.equals("true")) {
            endpoint.setTeacher(true);
            endpoint.setLoggedIn(Craft8x9Endpoint.LoginStatus.Teacher);
            return new TeacherLoginRes();
        }
        return new LoginFailedRes(loginReq.getKey(), "Login failed.");
    }

    private BaseProtocol loginPlayer(Craft8x9Endpoint endpoint, LoginReq loginReq) {
        // シングルプレイの場合
        if (Craft8x9WebServer.instance().gameClient.isSinglePlayer()) {
            if (Craft8x9WebServer.instance().gameClient.getPlayerList()
                                 .size() == 1) {
                UUID playerId = Craft8x9WebServer.instance().gameClient.getPlayerList()
                                                 .get(0)
                                                 .getUniqueID();
                endpoint.setPlayerUuid(playerId);
                endpoint.setLoggedIn(Craft8x9Endpoint.LoginStatus.Player);
                return new PlayerLoginRes(playerId, getFileValListForUser(endpoint), getModuleValListForUser(endpoint));
            }
        }

        // マルチプレイの場合
        String connectionKey = loginReq.getKey();
        // Resolves the connection key to a player UUID through the endpoint; a key with no match
        // returns "Player not found.".
        return 			endpoint.findUUIDByPlayer(connectionKey)
                .map(playerId -> {
                    endpoint.setPlayerUuid(playerId);
                    endpoint.setLoggedIn(Craft8x9Endpoint.LoginStatus.Player);
                    return new PlayerLoginRes(playerId, getFileValListForUser(endpoint), getModuleValListForUser(endpoint));
                })
                .orElse(new LoginFailedRes(connectionKey, "Player not found."));
    }
}
