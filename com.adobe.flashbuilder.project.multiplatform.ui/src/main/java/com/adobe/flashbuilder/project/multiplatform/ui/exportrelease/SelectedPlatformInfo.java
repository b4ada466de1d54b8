package com.adobe.flashbuilder.project.multiplatform.ui.exportrelease;

import com.adobe.flexide.project.multiplatform.IPlatform;

public class SelectedPlatformInfo {

	final public static String DIVIDER = "-"; //$NON-NLS-1$

	IPlatform platform;
	String buildTargetName;

	SelectedPlatformInfo(IPlatform platform, String buildTargetName)
	{
		this.platform = platform;
		this.buildTargetName = buildTargetName;
	}

	public IPlatform getPlatform()
	{
		return platform;
	}


	/**
	 * Method to get the build target name
	 * @param getDefaultFromPlatform talk to the platform for the default build target name
	 */
	public String getBuildTargetName(boolean getDefaultFromPlatform)
	{
		if (buildTargetName != null)
			return buildTargetName;

		// use a hack to get the name from the platform
		// this means that we are not customizing this platform
		// but we still need to give a build target name for this
		if (getDefaultFromPlatform)
		{
			String[] exportReleaseBuildTargets = getPlatform().getExportReleaseSupportedBuildTargetNames();
			// The assert expects exactly one name. With assertions disabled, the first of several
			// is used, and an empty array falls through to null.
			assert (exportReleaseBuildTargets != null && exportReleaseBuildTargets.length == 1);
			if (exportReleaseBuildTargets != null && exportReleaseBuildTargets.length >= 1)
				return exportReleaseBuildTargets[0];
		}

		return null;
	}

	public String getName()
	{
		return combineName((platform!=null)? platform.getName() : null, buildTargetName);
	}

	/**
	 * Examples: ("ios", "debug") gives "ios-debug", (null, "debug") gives "debug", (null, null)
	 * gives null. An empty platform id returns "" and drops the build target.
	 */
	public static String combineName(String platformId, String buildTargetName)
	{
		String name = null;
		if (platformId != null)
		{
			name = platformId;
		}
		if (name != null && name.length() != 0)
		{
			if (buildTargetName != null)
				name = name + DIVIDER + buildTargetName;
		}
		if (name == null)
		{
			if (buildTargetName != null)
				name = buildTargetName;
		}
		return name;
	}

	/**
	 * Always returns two slots. Splits at the first DIVIDER, so "a-b-c" gives ["a", "b-c"], and a
	 * platform part that contains "-" does not survive combineName then splitName. Without a
	 * divider, slot 1 stays null; null input leaves both slots null.
	 */
	public static String[] splitName(String combinedName)
	{
		String [] names = new String [2];
		if (combinedName != null)
		{
			int index = combinedName.indexOf(DIVIDER);
			if (index != -1)
			{
				names[0] = combinedName.substring(0, index);
				names[1] =  combinedName.substring(index + 1);
			}
			else
			{
				names[0] = combinedName;
			}
		}
		return names;
	}

	public String getLongName()
	{
		// Same as getName but built from the platform id instead of the display name.
		return combineName((platform!=null)? platform.getPlatformId() : null, buildTargetName);
	}
}
