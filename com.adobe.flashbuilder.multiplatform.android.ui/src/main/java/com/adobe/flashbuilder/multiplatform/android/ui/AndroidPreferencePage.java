/*
 * Lets the user choose between built-in Android SDK tools and an external SDK directory, and keeps
 * that choice in sync with AndroidPlatformManager. createContents reads the manager's current
 * path: a null path means built-in tools, and the text field is then filled from this page's own
 * preference store instead. The checkbox, text edits and browse button all route through
 * builtInToolsSelected or validateAndroidSDK, which set the page error message and validity.
 * performOk sends the chosen path, or null for built-in tools, to the manager and saves the typed
 * text; performDefaults resets both to built-in tools.
 */
package com.adobe.flashbuilder.multiplatform.android.ui;

import com.adobe.flashbuilder.multiplatform.android.ui.internal.AndroidUIPlugin;
import com.adobe.flexide.multiplatform.android.AndroidPlatformManager;
import com.adobe.flexide.multiplatform.android.AndroidSDKException;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

public class AndroidPreferencePage extends PreferencePage implements IWorkbenchPreferencePage
{
    /**
     * Preference key for the last typed SDK path, kept so the field can be refilled while built-in
     * tools are selected and the manager holds no path.
     */
    private static final String ANDROID_SDK_PATH = "android.preference.sdk.path";

    private Text androidSdkText;
    private Button builtInToolsCheck;
    private Label sdkLabel;
    private Button browseButton;

    public AndroidPreferencePage()
    {
        // Binds the plugin's store here so getPreferenceStore works in createContents, performOk
        // and performDefaults.
        setPreferenceStore(AndroidUIPlugin.getDefault().getPreferenceStore());
    }

    @Override
    protected Control createContents(Composite parent)
    {
        // set help context
        PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, "com.adobe.flexbuilder.help.AndroidPlatformPreferencePage"); //$NON-NLS-1$

        Composite mainComposite = new Composite(parent, SWT.NULL);
        mainComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        mainComposite.setLayout(new GridLayout(1, false));

        Group sdkLocationGroup = new Group(mainComposite, SWT.NULL);
        sdkLocationGroup.setText(Messages.getString("AndroidPreferencePage.SDKLocationGroupHeader")); //$NON-NLS-1$
        sdkLocationGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        sdkLocationGroup.setLayout(new GridLayout(3, false));

        String sdkPath = AndroidPlatformManager.getManager().getAndroidSDKPath();
        // The manager reports built-in tools as a null path; for example "/opt/sdk" leaves the
        // checkbox unchecked and puts that path in the field.
        boolean useBuiltInSDKTools = sdkPath == null;

        builtInToolsCheck = new Button(sdkLocationGroup, SWT.CHECK);
        builtInToolsCheck.setText(Messages.getString("AndroidPreferencePage.UseBuiltInTools")); //$NON-NLS-1$
        GridData gdb = new GridData(GridData.FILL_HORIZONTAL);
        gdb.horizontalSpan = 3;
        builtInToolsCheck.setLayoutData(gdb);
        builtInToolsCheck.addSelectionListener(new SelectionListener()
        {
            
            public void widgetSelected(SelectionEvent e)
            {
                builtInToolsSelected();
            }
            
            public void widgetDefaultSelected(SelectionEvent e)
            {
                builtInToolsSelected();
            }
        });
        builtInToolsCheck.setSelection(useBuiltInSDKTools);
        

        sdkLabel = new Label(sdkLocationGroup, SWT.NULL);
        sdkLabel.setText(Messages.getString("AndroidPreferencePage.AndroidSDKLabel")); //$NON-NLS-1$

        androidSdkText = new Text(sdkLocationGroup, SWT.BORDER);
        androidSdkText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // With built-in tools the manager has no path, so the last remembered value is shown
        // instead.
        androidSdkText.setText(useBuiltInSDKTools ? getPreferenceStore().getString(ANDROID_SDK_PATH) : sdkPath);
        androidSdkText.addModifyListener(new ModifyListener()
        {

            public void modifyText(ModifyEvent e)
            {
                // Typed text is only validated while an external SDK is chosen; otherwise an error
                // would show for a disabled field.
                if (!builtInToolsCheck.getSelection())
                {
                    setValid(validateAndroidSDK(androidSdkText.getText(), true));
                }
            }

        });

        browseButton = new Button(sdkLocationGroup, SWT.NULL);
        browseButton.setText(Messages.getString("AndroidPreferencePage.Browse")); //$NON-NLS-1$
        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.END;
        browseButton.setLayoutData(gd);
        browseButton.addSelectionListener(new SelectionListener()
        {

            public void widgetDefaultSelected(SelectionEvent e)
            {                
            }

            public void widgetSelected(SelectionEvent e)
            {
                DirectoryDialog directoryDialog = new DirectoryDialog(getShell());
                directoryDialog.setText("Android SDK"); //$NON-NLS-1$
                String path = directoryDialog.open();
                // dialog was cancelled
                if (path == null)
                {
                    return;
                }
                androidSdkText.setText(path);
                setValid(validateAndroidSDK(path, false));
            }
        });
        // Runs once after all three dependent widgets exist, so the initial enabled state and
        // validity match the checkbox.
        builtInToolsSelected();
        return mainComposite;
    }
    
    /**
     * When the box is checked, this disables the path controls and marks the page valid without
     * looking at the text; when unchecked, it re-enables them and validates the current text.
     */
    private void builtInToolsSelected()
    {
        boolean isEnabled = !builtInToolsCheck.getSelection();        
        androidSdkText.setEnabled(isEnabled);
        sdkLabel.setEnabled(isEnabled);
        browseButton.setEnabled(isEnabled);
        
        if (!isEnabled)
        {
            setErrorMessage(null);
            setValid(true);
        }
        else
        {
            setValid(validateAndroidSDK(androidSdkText.getText(), true));
        }
    }

    /**
     * Clears the error first so a passing path leaves no stale message. A null or blank path such
     * as "   " fails with a prompt to specify one. Any other path goes to the manager, whose
     * AndroidSDKException message becomes the page error. Returns true only when no exception was
     * thrown.
     */
    protected boolean validateAndroidSDK(String androidSdkPath, boolean checkIfDirectoryExist)
    {
        try
        {
            setErrorMessage(null);
            if (androidSdkPath == null || androidSdkPath.trim().length() == 0)
            {
                setErrorMessage(Messages.getString("AndroidPreferencePage.SpecifySDKPath")); //$NON-NLS-1$
                return false;
            }
            AndroidPlatformManager.getManager().validateAndroidSDK(androidSdkPath);
        }
        catch (AndroidSDKException ex)
        {
            setErrorMessage(ex.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public boolean performOk()
    {        
        try
        {
        	String path = null;
        	// Path stays null while built-in tools are checked, which is how the manager is told
        	// to use them, matching the null check in createContents.
        	if (!builtInToolsCheck.getSelection())
        	{
        		path = androidSdkText.getText();
        	}
            AndroidPlatformManager.getManager().setAndroidSDKPath(path);
            
            // Saved whatever the checkbox state, so unchecking it later restores the path the user
            // typed.
            getPreferenceStore().setValue(ANDROID_SDK_PATH, androidSdkText.getText());
        }
        catch (AndroidSDKException ex)
        {
            setErrorMessage(ex.getMessage());
            // Returning false keeps the preference dialog from completing, so the user sees the
            // error.
            return false;
        }
        return super.performOk();
    }
    
    public void performDefaults()
    {   	        
        try
        {
            // The manager is reset first; if it throws, the widgets and store stay unchanged and
            // only the error is shown.
            AndroidPlatformManager.getManager().setAndroidSDKPath(null);
            builtInToolsCheck.setSelection(true);
            androidSdkText.setText(""); //$NON-NLS-1$
            
            getPreferenceStore().setToDefault(ANDROID_SDK_PATH);
                        
            // setSelection does not fire the selection listener, so enabled state and validity are
            // refreshed here by hand.
            builtInToolsSelected();
        }
        catch (AndroidSDKException ex)
        {
            setErrorMessage(ex.getMessage());
        }       
    }

    public void init(IWorkbench workbench)
    {
    }

}
