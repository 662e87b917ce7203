/*
 * Resolves modules from programs stored in a school cloud for one student and one lesson. If no
 * program matches, the result is null.
 */
package com.elletra.mc8x9.runtime;

import com.elletra.mc8x9.classroom.Program;
import com.elletra.mc8x9.classroom.cloud.SchoolCloud;

public class ModuleResolverCloud extends BaseModuleResolver {
    private final SchoolCloud school;
    private final String studentId;
    private final String lessonId;

    public ModuleResolverCloud(SchoolCloud school, String studentId, String lessonId, String basePath) {
        super(basePath);
        this.school = school;
        this.studentId = studentId;
        this.lessonId = lessonId;
    }

    @Override
    protected String getModuleSourceInternal(String module) {
        // The name drops the first character of basePath and of module and adds ".ts"; for
        // example, "/lib/" and "/math" give "lib/math.ts".
        String filename = basePath.substring(1) + module.substring(1).concat(".ts");
        return school.findProgram(studentId, lessonId, filename).map(Program::getCompiledSource).orElse(null);
    }

    @Override
    protected String getModuleSourceMapInternal(String module) {
        String filename = basePath.substring(1) + module.substring(1).concat(".ts");
        return school.findProgram(studentId, lessonId, filename).map(Program::getSourceMap).orElse(null);
    }

}
