/*
 * Event carrying a Program, kept in a private field with no setter and returned by getProgram.
 */
package ie.calbenor.fennec.bodytransformationsstudio.events.crud;

import ie.calbenor.fennec.bodytransformationsstudio.models.Program;

public class ProgramEvent {

    private Program program;

    public ProgramEvent(Program pProgram){
        program = pProgram;
    }

    public Program getProgram(){
        return program;
    }
}
