package de.allevel.minitekremote.utils;

/*
 * This class will hold generic information that is needed to know the minitek status
 */

@Deprecated
public class MiniTekSettings
{
	public static final int PROGRAM_ACTIVE = 1;
	public static final int PROGRAM_NOT_ACTIVE = 0;
	public static final int PROGRAM_NOT_SET = -1;
	public static int ProgramsFoundThatAreActive = 0;

	public static String HardwareVersion;
	public static String SoftwareVersion;
	
	/**
	 * One status per program, six in all, each PROGRAM_ACTIVE, PROGRAM_NOT_ACTIVE or
	 * PROGRAM_NOT_SET. All start as not set.
	 */
	public static int[] programActive = { PROGRAM_NOT_SET, PROGRAM_NOT_SET, PROGRAM_NOT_SET,
			PROGRAM_NOT_SET, PROGRAM_NOT_SET, PROGRAM_NOT_SET };
	public static int IsLocked = -1;
	public static int IsMuted = -1;
	public static int ActiveProgram = 0;
	public static boolean SourceActive = false;

	public static int[] SourceSendValues = { 1, 2, 4, 5, 7 };

	public static int getNextProgramActive()
	{
		return getNextProgram(PROGRAM_ACTIVE);
	}
	
	public static int getNextProgramNotActive()
	{
		return getNextProgram(PROGRAM_NOT_ACTIVE);
	}
	
	public static int getNextProgramNotSet()
	{
		return getNextProgram(PROGRAM_NOT_SET);
	}
	
	// index of the first program with the given status, -1 if none
	private static int getNextProgram(int programNumber)
	{
		int ret = -1;
		// Scans from index 0 on every call, so the result is the lowest matching index. For
		// example {-1, 1, 1, 0, -1, -1} with PROGRAM_ACTIVE gives 1.
		for(int i=0; i<programActive.length; i++)
		{
			if (programActive[i] == programNumber)
			{
				ret = i;
				break;
			}
		}
		return ret;
	}

}
