/*
 * Answers a paged listing request for school data. The parameters are parsed into a QueryRequest,
 * and when the game client has a school, the request's type picks a source: the classroom, lesson
 * or stage arrays, the student collection, or this endpoint's files from FileManager. The source
 * is skipped by index, cut to limit, mapped to value objects and wrapped in a QueryResult named
 * "query." plus the type. With no school the reply is a "Not in classroom mode" failure, and a
 * type not handled gets "Search for unknown type".
 */
package com.elletra.mc8x9.server.endpoint.command;

import com.google.gson.JsonObject;
import com.elletra.mc8x9.server.Craft8x9WebServer;
import com.elletra.mc8x9.server.endpoint.Craft8x9Endpoint;
import com.elletra.mc8x9.server.endpoint.ServerCommand;
import com.elletra.mc8x9.server.endpoint.protocol.BaseProtocol;
import com.elletra.mc8x9.server.endpoint.protocol.response.FailedRes;
import com.elletra.mc8x9.server.endpoint.values.ClassroomVal;
import com.elletra.mc8x9.server.endpoint.values.FileVal;
import com.elletra.mc8x9.server.endpoint.values.LessonVal;
import com.elletra.mc8x9.server.endpoint.values.StageVal;
import com.elletra.mc8x9.server.endpoint.values.StudentVal;
import com.elletra.mc8x9.util.FileManager;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class RootQueryCommand extends ServerCommand {
    @Override
    public BaseProtocol run(Craft8x9Endpoint endpoint, JsonObject paramJson)  {
        // Gson builds QueryRequest through its no-arg constructor, so omitted fields keep their
        // initial values: index 0 and limit 999999, which in effect returns the whole list.
        final QueryRequest queryReq = gson.fromJson(paramJson, QueryRequest.class);
        return Craft8x9WebServer.instance().gameClient.getSchool().map(school -> {
            if("classroom".equals(queryReq.type))
            {
                // skip then limit form one page. For example, index 10 and limit 5 over 12
                // classrooms yield items 10 and 11. A negative index or limit makes the stream
                // throw IllegalArgumentException.
                final List<ClassroomVal> list = Arrays.stream(school.getClassrooms())
                        .skip(queryReq.index)
                        .limit(queryReq.limit)
                        .map(c->ClassroomVal.index(c)).collect(Collectors.toList());
                QueryResult result = new QueryResult(queryReq.type, list);
                return result;
            }
            else if("lesson".equals(queryReq.type))
            {
                final List<LessonVal> list = Arrays.stream(school.getLessons())
                        .skip(queryReq.index)
                        .limit(queryReq.limit)
                        .map(l-> LessonVal.index(l)).collect(Collectors.toList());
                QueryResult result = new QueryResult(queryReq.type, list);
                return result;
            }
            else if("student".equals(queryReq.type))
            {
                // Students come from a collection rather than an array, so the stream is opened
                // with stream() instead of Arrays.stream.
                final List<StudentVal> list = school.getStudents()
                        .stream()
                        .skip(queryReq.index)
                        .limit(queryReq.limit)
                        .map(s->StudentVal.index(s))
                        .collect(Collectors.toList());
                QueryResult result = new QueryResult(queryReq.type, list);
                return result;
            }
            else if("stage".equals(queryReq.type))
            {
                final List<StageVal> list = Arrays.stream(school.getStages())
                        .skip(queryReq.index)
                        .limit(queryReq.limit)
                        .map(s->StageVal.index(s))
                        .collect(Collectors.toList());
                QueryResult result = new QueryResult(queryReq.type, list);
                return result;
            }
            else if("file".equals(queryReq.type))
            {
                // The file listing is scoped to this endpoint, with null as the second argument,
                // and does not read the school. The school check still gates it, because this
                // branch runs inside map.
                final List<FileVal> list = FileManager.get().getFiles(endpoint, null)
                        .stream()
                        .skip(queryReq.index)
                        .limit(queryReq.limit)
                        .map(i -> new FileVal(i))
                        .collect(Collectors.toList());
                QueryResult result = new QueryResult(queryReq.type, list);
                return result;
            }
            else if("manipulate".equals(queryReq.type))
            {

            }
            else if("player".equals(queryReq.type))
            {

            }
            // Reached by every type not returned above, including "manipulate" and "player", which
            // fall through to here.
            return new FailedRes("query", "Search for unknown type");
        }).orElse(new FailedRes("query", "Not in classroom mode"));
    }

    /**
     * Holds the query parameters. type selects the branch in run, and limit and index page the
     * result.
     */
    public static class QueryRequest extends BaseProtocol {
        private String type = "";
        private int limit = 999999;
        private int index = 0;
        private final String filter = "";
        private final String sortOder = "";
    }

    /**
     * The reply sent back for a query. Its protocol name is "query." plus the requested type, and
     * list holds the value objects for the requested page.
     */
    public class QueryResult<T> extends BaseProtocol {
        private final List<T> list;
        public QueryResult(String type, List<T> list) {
            super("query." + type);
            this.list = list;
        }
    }

}
