/*
 * Installs a selected .apk file onto connected Android devices from a context menu.
 * selectionChanged stores the selection; run accepts it only if its first element is an IFile with
 * an apk extension. It then runs doDeploy inside a forked, cancelable ProgressMonitorDialog, and
 * the result comes back through the fResult field. doDeploy finds devices, validates each one,
 * asks a debug status handler about devices with warnings, and deploys with AndroidDeviceDeployer.
 * It gathers per-device failures into one ERROR status, which run shows as an error, info or
 * warning dialog.
 */
package com.adobe.flashbuilder.multiplatform.android.ui.actions;

import com.adobe.flashbuilder.multiplatform.android.ui.Messages;
import com.adobe.flexbuilder.project.FlexProjectManager;
import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.util.logging.GlobalLog;
import com.adobe.flexide.multiplatform.android.devices.AndroidDeviceFinder;
import com.adobe.flexide.multiplatform.android.devices.IAndroidDevice;
import com.adobe.flexide.multiplatform.android.launching.AndroidDeviceDeployer;
import com.adobe.flexide.multiplatform.android.launching.AndroidLaunchStatus;
import com.adobe.flexide.project.multiplatform.IMultiPlatformActionScriptProject;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IStatusHandler;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class DeployOnDeviceAction implements IObjectActionDelegate
{
    /**
     * Latest selection from selectionChanged, read by run.
     */
    private ISelection fSelection;
    /**
     * Written by the runnable on the worker thread and read on the UI thread after dialog.run
     * returns.
     */
    private IStatus fResult;
    
    public DeployOnDeviceAction()
    {         
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
     */
    public void run(IAction action)
    {
        ProgressMonitorDialog dialog = null;
        try
        {
            if (fSelection instanceof IStructuredSelection)
            {
                Object firstElement = ((IStructuredSelection) fSelection).getFirstElement();
                if (firstElement instanceof IFile)
                {
                    final IFile application = (IFile) firstElement;
                    // Reset each time so a status from an earlier run is never shown.
                    fResult = null;
                    // A file with no extension yields null here, which fails the comparison and
                    // falls through to the invalid-resource error.
                    if ("apk".equalsIgnoreCase(application.getFileExtension())) //$NON-NLS-1$
                    {
                        dialog = new ProgressMonitorDialog(getShell());
                        // fork=true runs the deployment off the UI thread; cancelable=true lets
                        // the user cancel, which doDeploy polls through monitor.isCanceled.
                        dialog.run(true, true, new IRunnableWithProgress() {

                            @Override
                            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
                            {
                                try
                                {
    
                                    monitor.beginTask(Messages.getString("DeployOnDeviceAction.InstallingApplication"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
                                    IActionScriptProject project = FlexProjectManager.getActionScriptOrFlexProject(application);
                                    // Projects that are not multiplatform, or no project at all,
                                    // reach doDeploy as a null project.
                                    IMultiPlatformActionScriptProject amProject = (project instanceof IMultiPlatformActionScriptProject) ? (IMultiPlatformActionScriptProject) project : null;
                                    fResult = doDeploy(amProject, application.getLocation(), monitor);
                                }
                                finally
                                {
                                    // Ends the progress task even when doDeploy throws.
                                    monitor.done();
                                }
                            }
                        });
                        
                        // OK and CANCEL results show no dialog, and a null result means the
                        // runnable never assigned one.
                        if (fResult != null && !fResult.isOK() && fResult.getSeverity() != IStatus.CANCEL)
                        {                            
                            String title = Messages.getString("DeployOnDeviceAction.DialogTitle"); //$NON-NLS-1$
                            
                            if (fResult.getSeverity() == IStatus.ERROR)
                            {
                                MessageDialog.openError(getShell(), title, fResult.getMessage());
                            }
                            else if (fResult.getSeverity() == IStatus.INFO)
                            {
                                MessageDialog.openInformation(getShell(), title, fResult.getMessage());
                            }
                            else if (fResult.getSeverity() == IStatus.WARNING)
                            {
                                MessageDialog.openWarning(getShell(), title, fResult.getMessage());
                            }                            
                        }
                        // Returning here means the invalid-resource error below is only reached
                        // for selections that are not an apk file.
                        return;
                    }
                }
            }
            MessageDialog.openError(getShell(), Messages.getString("DeployOnDeviceAction.DialogTitle"), Messages.getString( //$NON-NLS-1$
                    "DeployOnDeviceAction.SelectedResourceNotValid")); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            // Also catches InvocationTargetException and InterruptedException from dialog.run, so
            // exceptions raised inside the runnable end up here.
            GlobalLog.log(e.getLocalizedMessage(), e);
            MessageDialog.openError(getShell(), Messages.getString("DeployOnDeviceAction.DialogTitle"), Messages.format( //$NON-NLS-1$
                    "DeployOnDeviceAction.ErrorOccured", e.getLocalizedMessage())); //$NON-NLS-1$
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction ,
     * org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection)
    {
        fSelection = selection;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction,
     * org.eclipse.ui.IWorkbenchPart)
     */
    public void setActivePart(IAction action, IWorkbenchPart targetPart)
    {
    }

    /**
     * Returns CANCEL if the user cancels, INFO if no device is found, ERROR if discovery or any
     * device failed, and OK otherwise.
     */
    public IStatus doDeploy(IMultiPlatformActionScriptProject project, IPath application, IProgressMonitor monitor)
    {
        monitor.subTask(Messages.getString("DeployOnDeviceAction.DeterminingConnectedDevices")); //$NON-NLS-1$
        IAndroidDevice[] devices = null;
        try
        {
            devices = getDevices(project, monitor);
        }
        catch (CoreException e)
        {
            GlobalLog.log(e.getLocalizedMessage(), e);
            return new Status(IStatus.ERROR, "com.adobe.flashbuilder.multiplatform.android.ui.internal", Messages //$NON-NLS-1$
                    .getString("DeployOnDeviceAction.DetermineDevicesFailed"));
        }

        // Cancellation is checked after discovery, before any device is reported missing.
        if (monitor.isCanceled())
        {
            return Status.CANCEL_STATUS;
        }

        // Finding no device is reported as INFO rather than ERROR, so run shows an information
        // dialog.
        if (devices == null || devices.length == 0)
        {
            return new Status(IStatus.INFO, "com.adobe.flashbuilder.multiplatform.android.ui.internal", Messages.getString("DeployOnDeviceAction.NoDeviceFound")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        
        // Collects one line per failed device; whether it ends empty decides the final status.
        String errorMessage = ""; //$NON-NLS-1$

        for (IAndroidDevice device : devices)
        {
            try
            {
                IStatus validationStatus = device.validate();
                // Devices failing validation are skipped but recorded. For example, with two
                // devices where the first fails and the second deploys, the result is ERROR with
                // one line.
                if (validationStatus.getSeverity() == IStatus.ERROR)
                {
                    errorMessage += Messages.format("DeployOnDeviceAction.DeviceValidationError", device.getID(), //$NON-NLS-1$
                            validationStatus.getMessage()) + System.getProperty("line.separator"); //$NON-NLS-1$
                    continue;
                }
                else if (validationStatus.getSeverity() == IStatus.WARNING)
                {
                    // With a warning, a handler returning false skips the device without recording
                    // an error. With no handler, or if the handler throws CoreException,
                    // deployment goes ahead.
                    IStatusHandler handler = DebugPlugin.getDefault().getStatusHandler(AndroidLaunchStatus.DEVICE_HAS_WARNING);
                    if (handler != null)
                    {
                       
                        try
                        {
                            if (!((Boolean) handler.handleStatus(AndroidLaunchStatus.DEVICE_HAS_WARNING, device)))
                            {
                                continue;
                            }
                        }
                        catch (CoreException e)
                        {
                            e.printStackTrace();
                            GlobalLog.log(e.getLocalizedMessage(), e);
                        }
                    }
                }
                monitor.subTask(Messages.format("DeployOnDeviceAction.InstallApplicationOnDevice", device.getID())); //$NON-NLS-1$

                try
                {
                    // A failed deploy is logged and recorded, and the loop goes on to the
                    // remaining devices.
                    new AndroidDeviceDeployer().deploy(project, application, null, device, false, monitor);
                }
                catch (CoreException ex)
                {
                    GlobalLog.log(ex.getLocalizedMessage(), ex);
                    errorMessage += Messages.format("DeployOnDeviceAction.DeploymentFailedForDevice", device.getID()) + //$NON-NLS-1$
                            System.getProperty("line.separator"); //$NON-NLS-1$
                }
            }
            finally
            {
                // The finally block runs after every device, including skipped ones, so cancelling
                // stops between devices and returns CANCEL even if failures were already recorded.
                if (monitor.isCanceled())
                {
                    return Status.CANCEL_STATUS;
                }
            }
        }

        // Any recorded failure makes the whole result ERROR, even if other devices succeeded.
        if (errorMessage.length() > 0)
        {
            return new Status(IStatus.ERROR, "com.adobe.flashbuilder.multiplatform.android.ui.internal", Messages.format("DeployOnDeviceAction.DeploymentFailureMessage", errorMessage)); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return Status.OK_STATUS;
    }
    
    /**
     * Gets the devices connected to the user's machine.
     * 
     * @param amProject
     * @param monitor
     * @return an array of devices that can be used to deploy/debug on
     * @throws CoreException
     */
    private IAndroidDevice[] getDevices(IMultiPlatformActionScriptProject amProject, IProgressMonitor monitor) throws CoreException
    {
    	return new AndroidDeviceFinder(amProject).getDevices(1, 3, monitor);      
    }
    
    private Shell getShell()
    {
        // Display.getCurrent is only set on the UI thread, where run calls this method.
        return Display.getCurrent().getActiveShell();
    }
}
