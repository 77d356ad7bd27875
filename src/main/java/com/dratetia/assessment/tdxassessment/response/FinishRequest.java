/*
 * A request body whose command is always "finish", with a session string and an Arguments object
 * whose skipCompleteCheck starts as true.
 */
package com.dratetia.assessment.tdxassessment.response;

public class FinishRequest
{
	public String session;
	public final String command = "finish";
	public Arguments arguments;
	
	public FinishRequest ()
	{
		arguments=new Arguments();
	}
	
	public static class Arguments
	{
		public boolean skipCompleteCheck = true;
	}
}
