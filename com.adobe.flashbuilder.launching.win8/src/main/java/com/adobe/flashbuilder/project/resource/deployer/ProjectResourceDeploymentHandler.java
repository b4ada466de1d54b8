package com.adobe.flashbuilder.project.resource.deployer;

import com.adobe.flashbuilder.http.service.resource.ResourceInfo;
import com.adobe.flashbuilder.http.service.resource.ResourceRegistrationException;
import com.adobe.flashbuilder.http.service.resource.ResourceRegistrationService;
import com.adobe.flexbuilder.project.FlexProjectManager;
import com.adobe.flexbuilder.project.IActionScriptProjectListener;
import com.adobe.flexbuilder.project.IFlexProject;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProjectSettings;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Handler class for detecting changes in Project objects and making the necessary
 * updates to resource registration. 
 *
 */
public class ProjectResourceDeploymentHandler implements IActionScriptProjectListener, IResourceChangeListener
{

	private final ResourceRegistrationService service;
	
	/**
	 * Constructor taking a ResourceRegistrationService, to which resource
	 * changes are pushed. 
	 * 
	 * @param service
	 */
	public ProjectResourceDeploymentHandler(
			ResourceRegistrationService service)
	{
		this.service = service;
	}
	
	/**
	 * Iterates through Flex projects and registers valid ones as resources.
	 */
	public void registerWorkspaceProjects()
	{
		IFlexProject[] flexProjects = FlexProjectManager.getFlexProjects();
		for (IFlexProject flexProject : flexProjects)
		{
			registerProjectResource(flexProject);
		}
	}
	
	/**
	 * Registers only projects that are non-null, web-launchable and set to generate HTML wrappers;
	 * any other project is unregistered, in case it was served before. The alias is the project name, and the location is
	 * the file-system location of the output folder.
	 */
	private void registerProjectResource(IActionScriptProject actionScriptProject)
	{
		if (actionScriptProject != null && 
			actionScriptProject.isWebLaunchable() && 
			actionScriptProject.getProjectSettings().isGenerateHTMLWrappers())
		{
			String alias = actionScriptProject.getProject().getName();
			IPath location = actionScriptProject.getOutputContainer().getLocation();
			ResourceInfo resourceInfo = new ResourceInfo(alias, location);
			
			try {
				// A failure is logged rather than thrown, so one failing project does not stop the
				// loop in registerWorkspaceProjects.
				service.registerResources(resourceInfo);
			} 
			catch (ResourceRegistrationException e) 
			{
				ProjectResourceDeployerPlugin pluginInstance = ProjectResourceDeployerPlugin.getDefault();
				IStatus errorStatus = new Status(IStatus.ERROR, pluginInstance.getBundle().getSymbolicName(), e.getMessage(), e);
				pluginInstance.getLog().log(errorStatus);
			}
		}
		else if (actionScriptProject != null)
		{
			// A project that no longer qualifies is no longer served.
			service.unregisterResource(actionScriptProject.getProject().getName());
		}
	}
	
	/**
	 * Unregister workspace projects from resource location.
	 */
	public void unregisterWorkspaceProjects()
	{
		IFlexProject[] flexProjects = FlexProjectManager.getFlexProjects();
		
		// Unregisters every Flex project by name, including those that never passed the
		// registration filter.
		for (IFlexProject flexProject : flexProjects)
		{
			String alias = flexProject.getProject().getName();
			service.unregisterResource(alias);
		}
	}

	@Override
	public void projectDescriptionChanged(IActionScriptProject project, IActionScriptProjectSettings old) 
	{	
		registerProjectResource(project);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.resources.IResourceChangeListener#resourceChanged(org.eclipse.core.resources.IResourceChangeEvent)
	 */
	@Override
	public void resourceChanged(IResourceChangeEvent event) 
	{
		if (event.getType() == IResourceChangeEvent.POST_CHANGE)
		{
			 IResourceDelta delta = event.getDelta();
			 // Only the root's direct children are examined, which is where projects appear in a
			 // workspace delta.
			 for (IResourceDelta child : delta.getAffectedChildren())
			 {
				 IResource resource = child.getResource();
				 
				 if (resource instanceof IProject)
				 {
					 takeAction((IProject) resource, child.getKind());
				 }
			 }
		}
	}
	
	private void takeAction(IProject project, int kind)
	{
		String projectName = project.getName();
		
		// Any open project in the delta is re-registered, whatever the delta kind.
		// getFlexProjectByName may yield null for a non-Flex project, which
		// registerProjectResource ignores.
		if (kind == IResourceDelta.ADDED || project.isOpen())
		{	
			registerProjectResource(FlexProjectManager.getFlexProjectByName(projectName));
		}
		else if (kind == IResourceDelta.REMOVED || !project.isOpen())
		{
			service.unregisterResource(projectName);
		}
	}
	
	/**
	 * Accessor to get base URL from the service.
	 * 
	 * @return the URL as a {@link String}. 
	 */
	public String getBaseURLString()
	{
		return service.getBaseURLString();
	}

}
