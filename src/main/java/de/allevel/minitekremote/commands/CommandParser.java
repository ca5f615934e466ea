/*
 * Turns a received MiniTek message into Command objects. Each Command class is mapped to one
 * case-insensitive regular expression, and every message is tested against all of them. Each match
 * creates a fresh instance through reflection and stores the raw message in it. The resulting list
 * goes to this parser's own CommandHandlerIn for execution and is then returned. Several patterns
 * can match one message, so one message can yield several commands, and their order follows
 * HashMap iteration, which is not fixed.
 */
package de.allevel.minitekremote.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Parser checks the received Command of a Minitek by using a corresponding StringPattern.After a match is found (based on the received Message), the corresponding Command-Object
 * is created and put into the Command-queue
 */
public class CommandParser implements ICommandParser {
	
	/**
	 * Keyed by class, so each command type has exactly one pattern; putting a class again replaces
	 * its earlier pattern.
	 */
	HashMap<Class<? extends Command>, Pattern> patternMap;
	ICommandHandler commandHandlerIn;

	/**
     * Instantiates a new command parser.
     */
    public CommandParser(){
		initPatternMap();
		// This handler is created once per parser and handles every command list it produces.
		commandHandlerIn = new CommandHandlerIn();
	}

	/**
     * Inits the pattern map.
     */
    private void initPatternMap() {
		
		patternMap = new HashMap<Class<? extends Command>, Pattern>() ;
		
		patternMap.put(GetCurrentProgramCommand.class,      compile(GetCurrentProgramCommand.PATTERN_IN));
        patternMap.put(GetHardwareCommand.class,            compile("HW=.*"));
        // Patterns built only from optional groups also match the empty string. An empty message
        // therefore creates several commands at once, for example keylock, mute and standby
        // status.
        patternMap.put(GetKeylockStatus.class,              compile("(LOCK)?(UNLOCK)?"));
        patternMap.put(GetMuteCommand.class,                compile("(MUTE)?(UNMUTE)?"));
        patternMap.put(GetProgramPropertiesCommand.class,   compile("PROGINF=.*"));
        patternMap.put(GetSoftwareCommand.class,            compile("SW=.*"));
        patternMap.put(GetStandByCommand.class,             compile("(STANDBY)?(WAKEUP)?(WAKEUPPROG=.*)?"));

        patternMap.put(SetDisableKeylockCommand.class,      compile("UNLOCK"));
        // "LOCK" matches both this pattern and the GetKeylockStatus pattern, so such a message
        // creates both commands.
        patternMap.put(SetEnableKeylockCommand.class,       compile("LOCK"));
        patternMap.put(GetAudioSourceCommand.class,         compile(GetAudioSourceCommand.PATTERN_IN));
        patternMap.put(GetLineinStatus.class,               compile("LINE=.*"));
        patternMap.put(GetMLXStatus.class,                  compile("MLX=.*"));
        patternMap.put(GetBatteryStatus.class,              compile(GetBatteryStatus.PATTERN_IN));
        patternMap.put(GetErrorCommand.class,               compile("ERROR=.*"));
        patternMap.put(GetWirelessAddressCommand.class,     compile("WLSADDR=.*"));
        patternMap.put(SetGetTekTransmitterCommand.class,   compile("(TRANSADDR=.*)?(ERROR=UNAVAILABLE)?"));
        patternMap.put(GetPairedPhoneCommand.class,         compile("(PHONEADDR=.*)?(ERROR=UNAVAILABLE)?"));
        patternMap.put(SetMuteCommand.class,                compile("MUTE"));
        // Matches only "PROG=" with nothing after it; "PROG=3" is caught by the
        // GetCurrentProgramCommand pattern instead.
        patternMap.put(SetProgramCommand.class,             compile("PROG="));
        patternMap.put(SetStandByCommand.class,             compile("STANDBY"));
        patternMap.put(SetUnmuteCommand.class,              compile("UNMUTE"));
        patternMap.put(SetGetVolDownCommand.class,          compile("VOLDN"));
        patternMap.put(SetGetVolUpCommand.class,            compile("VOLUP"));
        patternMap.put(SetWakeUpCommand.class,              compile("WAKEUP"));

		patternMap.put(SetAudioSourceUpCommand.class,       compile("SRCUP"));

	}
	
	/**
     * compiles a Pattern, it is case INSENSITIVE
     *
     * @param patternString the pattern String
     * @return The compiled pattern
     */
    private Pattern compile(String patternString) {
        // With CASE_INSENSITIVE, a message "mute" matches the same patterns as "MUTE".
        return Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);

    }

    @Override
    public List<Command> processReceivedMessage(String message) {
        List<Command> cList = new ArrayList<Command>();

        Iterator<Map.Entry<Class<? extends Command>, Pattern>> it = patternMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Class<? extends Command>, Pattern> pairs = it.next();
            Class<? extends Command> commandClass = pairs.getKey();
            Pattern pattern = pairs.getValue();
            Matcher m = pattern.matcher(message);
            // matches() requires the whole message to fit the pattern, so "MUTE1" does not match
            // "MUTE".
            if (m.matches()) {
                // Pattern matched - add command to list
                Command inCommand = getCommandForClass(commandClass);
                // Null comes back when reflection fails; that match is skipped and the other
                // matches are still collected.
                if (inCommand != null) {
                    inCommand.setResponseMessage(message);
                    cList.add(inCommand);
                }
            }
        }
        // Commands are executed by the in-handler before the list is returned, so callers get
        // commands that have already run.
        commandHandlerIn.putCommands(cList);
        return cList;
    }

    private Command getCommandForClass(Class<? extends Command> commandClass) {
        try {
            // newInstance() needs an accessible no-argument constructor; each match gets its own
            // object, so response messages are never shared.
            return commandClass.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ICommandHandler getCommandHandlerIn() {
        return commandHandlerIn;
    }
}
