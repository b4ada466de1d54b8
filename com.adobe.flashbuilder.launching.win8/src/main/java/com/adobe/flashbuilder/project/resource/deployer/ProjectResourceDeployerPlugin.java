/*
 * Sets up and tears down Windows 8 project serving for the bundle. start records the running
 * instance and opens the bundle's instance-scope preference node. On Windows 8 it also builds a
 * deployment handler backed by the OSGi resource registration service, registers existing
 * workspace projects, and attaches the handler as a project listener and a post-change workspace
 * listener. stop flushes preferences and reverses those steps. Static accessors expose the running
 * instance and a shared error log.
 */
package com.adobe.flashbuilder.project.resource.deployer;

import com.adobe.flashbuilder.http.service.resource.ResourceRegistrationService;
import com.adobe.flashbuilder.launching.win8.FocusSwitcher;
import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexbuilder.util.OSUtils;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class ProjectResourceDeployerPlugin extends Plugin
{
	public static final String PLUGIN_ID = "com.adobe.flashbuilder.launching.win8";

	/**
	 * Set in start and cleared in stop; getDefault and log read it.
	 */
	private static ProjectResourceDeployerPlugin plugin;
	
	/**
	 * Stays null when the OS check fails, and so does focusSwitcher.
	 */
	private ProjectResourceDeploymentHandler projectResourceHandler;
	private FocusSwitcher focusSwitcher;
	private IEclipsePreferences bundlePreference;
	

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;

		this.bundlePreference = new InstanceScope().getNode(this.getBundle().getSymbolicName());

		// Only work on Win8.
		if (OSUtils.isWIN8())
		{
			projectResourceHandler = new ProjectResourceDeploymentHandler(getResourceRegistrationService(context));
			// Projects already in the workspace are registered up front; later changes reach the
			// handler only through the two listeners added next.
			projectResourceHandler.registerWorkspaceProjects();
			
			FlexProjectCore.getDefault().addProjectListener(projectResourceHandler);
			ResourcesPlugin.getWorkspace().addResourceChangeListener(projectResourceHandler, IResourceChangeEvent.POST_CHANGE);
					
			focusSwitcher = new FocusSwitcher();
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
		
		// Persists pending preference changes before the node reference is dropped.
		this.bundlePreference.flush();
		this.bundlePreference = null;
		
		// Only work on Win8.
		if (OSUtils.isWIN8())
		{
			FlexProjectCore.getDefault().removeProjectListener(projectResourceHandler);
			ResourcesPlugin.getWorkspace().removeResourceChangeListener(projectResourceHandler);
			// Listeners are detached first, so no event can re-register a project while every Flex
			// project's alias is unregistered.
			projectResourceHandler.unregisterWorkspaceProjects();
			
			// Dispose when shutting down
			focusSwitcher.dispose();
		}
		
	}

	public static ProjectResourceDeployerPlugin getDefault(){
		return plugin;
	}
	
	public IEclipsePreferences getPreferenceStore()
	{
		return bundlePreference;
	}
	
	public ProjectResourceDeploymentHandler getProjectResourceDeploymentHandler()
	{
		return projectResourceHandler;
	}

	private ResourceRegistrationService getResourceRegistrationService(BundleContext context)
	{
		ServiceReference serviceReference = context.getServiceReference(ResourceRegistrationService.class.getName());
		return (ResourceRegistrationService) context.getService(serviceReference);
	}
	
	/**
	 * Convenience method for write to plug-in log file
	 * @param message to put in log
	 * @param throwable Throwable object used to gain more information
	 */
	public static void log(String message, Throwable throwable)
	{
		if(message == null)
			message = "";
 		// Logs at ERROR severity with code 1 under the bundle's symbolic name; a null message
 		// becomes an empty string.
 		getDefault().getLog().log(new Status(IStatus.ERROR, getDefault().getBundle().getSymbolicName(), 1, message, throwable));
	}
}
