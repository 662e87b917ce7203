/*
 * Orders students by ascending index, the number School assigns.
 */
package com.elletra.mc8x9.classroom;

import java.util.Comparator;

class StudentIndexComparator implements Comparator<Student> {

    final School school;

    StudentIndexComparator(School school) {
        this.school = school;
    }

    @Override
    public int compare(Student o1, Student o2) {
        return o1.getIndex() - o2.getIndex();
    }
}
