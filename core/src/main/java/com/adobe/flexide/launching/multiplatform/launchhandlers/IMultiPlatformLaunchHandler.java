package com.adobe.flexide.launching.multiplatform.launchhandlers;

import com.adobe.flexbuilder.project.LaunchMode;
import com.adobe.flexbuilder.project.air.export.ILaunchParameter;
import com.adobe.flexide.launching.ILaunchHandler;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfiguration;
import com.adobe.flexide.launching.multiplatform.IMultiPlatformLaunchConfigurationWorkingCopy;
import com.adobe.flexide.project.multiplatform.devices.IDevice;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.debug.core.ILaunch;

/**
 * A launch method of a platform, contributed as a platformLaunchHandler of the launchHandlers
 * extension point.
 */
public interface IMultiPlatformLaunchHandler extends ILaunchHandler {

    String getName();

    boolean canClearApplicationData();

    /**
     * @return the standard build target the method launches builds of.
     */
    String getStandardBuildTargetName();

    IStatus validate(IMultiPlatformLaunchConfiguration configuration, LaunchMode launchMode);

    /**
     * @param builtIn true for the method's own parameters, false for them with the build target's
     *            edited and added ones applied.
     */
    ArrayList<ILaunchParameter> getLaunchParameters(IMultiPlatformLaunchConfigurationWorkingCopy configuration, LaunchMode launchMode,
        boolean builtIn);

    boolean isAdditionalParameterSupported();

    /**
     * Stores the parameters the user added and edited (null: unchanged) for the configuration's build target.
     */
    void setUpdatedParameterInfo(IMultiPlatformLaunchConfigurationWorkingCopy configuration, ArrayList<ILaunchParameter> newParameters,
        ArrayList<ILaunchParameter> editedParameters);

    ILaunchParameter.ParameterType getParamaterType();

    /**
     * @param filter reserved; null for every device.
     */
    IDevice[] getDevices(Object filter, IProgressMonitor monitor) throws CoreException;

    void launch(IMultiPlatformLaunchConfiguration configuration, LaunchMode launchMode, ILaunch launch, IProgressMonitor monitor)
        throws CoreException;
}
