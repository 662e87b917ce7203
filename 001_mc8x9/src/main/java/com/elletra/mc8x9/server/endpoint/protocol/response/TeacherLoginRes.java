/*
 * Builds the accept reply for a teacher login from every manipulator the game client holds and
 * from every classroom of its school, each turned into its value type.
 */
package com.elletra.mc8x9.server.endpoint.protocol.response;

import com.elletra.mc8x9.IGameClient;
import com.elletra.mc8x9.classroom.School;
import com.elletra.mc8x9.manipulators.IManipulator;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.values.ClassroomVal;
import com.elletra.mc8x9.server.endpoint.values.HakkunVal;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class TeacherLoginRes extends BaseProtocol {
    private final int hakkunCount;
    private final List<HakkunVal> entities;
    private List<ClassroomVal> classrooms;

    public TeacherLoginRes() {
        super("accept");
        IGameClient gameClient = Craft8x9WebServer.instance().gameClient;
        final Collection<IManipulator> hakkuns = gameClient.getManipulators();
        // The count and the entities come from the same collection, so hakkunCount matches the
        // size of entities.
        this.hakkunCount = hakkuns.size();
        this.entities = hakkuns.stream().map(HakkunVal::new).collect(Collectors.toList());

        // Optional.get throws NoSuchElementException when the game client has no school, so this
        // constructor requires a school to be present.
        School school = gameClient.getSchool().get();

        // The classrooms keep the order of the array that getClassrooms returns.
        this.classrooms = Arrays.stream(school.getClassrooms())
            .map(ClassroomVal::new)
            .collect(Collectors.toList());
    }
}
