/*
 * Appends layout weights to a chart command string. It scans the command for the volume marker and
 * counts the indicator-area markers, then adds mainweight, volumeweight and indicatorweight
 * percentages. The scan results go into static fields that the three builders read, so
 * calculateChartElementsWeight must run before any of them. A main height of -1 selects fixed
 * preset weights instead of derived ones.
 */
package com.sollaro.android.charting.chartengine;

public class ChartElementsWeightCalculator {
	private static String volumeSubstring = "volume.show:true";
	private static String indicatorSubstring = "append:@newIndicatorArea";	
	
	/**
	 * Both are set on each calculateChartElementsWeight call and read by the builders. Being
	 * static, they are shared by every caller.
	 */
	private static boolean volumeExist;
	private static int indicators;
	
	
	/**
	 * A mainHeight of -1 picks the preset table. Otherwise heights are truncated to int (66.7
	 * becomes 66), and a volumeHeight of -1 derives the other shares from the main one.
	 */
	public static String calculateChartElementsWeight(String cmd, float mainHeight, float volumeHeight){
		volumeExist = volumeExist(cmd);
		indicators	= countIndicators(cmd);
		if(mainHeight==-1){
			return defaultPercentage(cmd);
		}	
		
		if (volumeHeight==-1){
			return calculatedMainChartPercentage(cmd, (int)mainHeight);
		}else{
			return calculatedVolumeChartPercentage(cmd, (int)mainHeight, (int)volumeHeight, indicators);
		}
	}

	
	public static String calculatedVolumeChartPercentage(String cmd,
			int mainPercentage, int volumePercentage, int indicators){
		int rest = 100- mainPercentage-volumePercentage;
		// Reads the static count, not the parameter. With 2 indicators, main 50 and volume 20, the
		// rest of 30 gives 15 to each indicator.
		int ind = ChartElementsWeightCalculator.indicators==2? rest/2 : rest;		
		cmd += ";mainweight:"+mainPercentage+" %;volumeweight:"+volumePercentage+"%;indicatorweight:"+ind+"%";
		
		return cmd;
	}



	public static String calculatedMainChartPercentage(String cmd, int mainPercentage){
		String result = "";
		// Counts above 2 match no branch and append nothing.
		if(indicators==0){
			if(!volumeExist){
				result = ";mainweight:100%;";
			}else{
				result = ";mainweight:" +mainPercentage+"%;volumeweight:"
						+(100 -mainPercentage)+"%;";
			}
		}else if(indicators==1){
			if(!volumeExist){
				result = ";mainweight:" +mainPercentage	+"%;indicatorweight:"
						+(100 -mainPercentage)+"%;";
			}else{
				int rest = (100 - mainPercentage) / 2;
				result = ";mainweight:" +mainPercentage	+" %;volumeweight:"
						+rest+"%;indicatorweight:"+rest+"%";
			}
		}else if(indicators==2){
			if(!volumeExist){
				result = ";mainweight:" +mainPercentage+"%;indicatorweight:"
						+((100 -mainPercentage)/2)+"%;";
			}else{
				// Example: main 40 with volume and two indicators gives (100-40)/3 = 20 for the
				// volume and for each indicator.
				int rest = (100 - mainPercentage) / 3;
				result = ";mainweight:" +mainPercentage+" %;volumeweight:"
						+rest+"%;indicatorweight:"+rest+"%";
			}
		}	
		cmd +=result;		
		return cmd;
	}

	
// 1 - indicator no volume  		  ---------  m:70%; i:30% 
// 2 - indicator + volume			  ---------  m:50%; i:25%; v:25%
// 3 - 2 indicators + no volume		  ---------  m:50%; i:25%; i:25%
// 4 - 2 indicators + volume 		  ---------  m:40%; i:20%; i:20%; v:20%
// 5 - 0 indicators + no volume 	  ---------  m:100%;
// 6 - 0 indicators + volume	 	  ---------  m:70%; v:30%;
	public static String defaultPercentage(String cmd){		
		if(indicators==0){
			if(!volumeExist){
				cmd +=";mainweight:100%;";
			}else{
				cmd +=";mainweight:70%;volumeweight:30%;";
			}
		}else if(indicators==1){
			if(!volumeExist){ 
				cmd += ";mainweight:70%;indicatorweight:30%;";
			}else{
				cmd+=";mainweight:50%;volumeweight:25%;indicatorweight:25%;";
			}
		}else if(indicators==2){
			if(!volumeExist){ 
				cmd += ";mainweight:50%;indicatorweight:25%;";
			}else{
				cmd+=";mainweight:40%;volumeweight:20%;indicatorweight:20%;";
			}
		}	
		return cmd;
	}
	
	private static boolean volumeExist(String cmd){
		return cmd.indexOf(volumeSubstring) > -1;
	}
	
	public static int countIndicators(String cmd){
		int find=0;
		int occurrences = 0;
		while (true) {
	        // Searching again from one past each match counts every start position. A command
	        // holding the marker twice returns 2, and one without it returns 0.
	        find = cmd.indexOf(indicatorSubstring, find);
	        if (find != -1) {
	            find++;
	            occurrences++;
	        } else {
	            return occurrences;
	        }
	    }
	}
}
