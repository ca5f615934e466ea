package de.allevel.minitekremote.commands;

/**
 * Overrides getResponseValue only to call the CommandDecorator version, so it adds nothing.
 */
public class ResponseValueCommandDecorator extends CommandDecorator {
    public ResponseValueCommandDecorator(Command command) {
        super(command);
    }

    @Override
    public String getResponseValue(){
        return super.getResponseValue();
    }
}
