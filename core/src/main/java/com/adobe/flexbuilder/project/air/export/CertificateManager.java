package com.adobe.flexbuilder.project.air.export;

import com.adobe.flexbuilder.project.actionscript.IActionScriptProject;
import com.adobe.flexbuilder.project.air.IApolloBuildTargetSettings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * The passwords of the signing certificates: given for one export, or remembered for the session.
 */
public class CertificateManager {

    private static final CertificateManager INSTANCE = new CertificateManager();

    private final Map<IPath, String> passwords = new HashMap<IPath, String>();

    private final Set<IPath> remembered = new HashSet<IPath>();

    public static CertificateManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return the certificate's path, relative ones taken from the project's folder; empty for none.
     */
    public static IPath resolvePath(IPath certificatePath, IActionScriptProject project) {
        if (certificatePath == null || certificatePath.isEmpty()) {
            return Path.EMPTY;
        }
        return certificatePath.isAbsolute() || project == null ? certificatePath : project.getProject().getLocation().append(certificatePath);
    }

    /**
     * @return the password given for the certificate, or null.
     */
    public synchronized String getCertificatePassword(IPath certificate) {
        return passwords.get(certificate);
    }

    /**
     * @param remember whether the password is kept for the session, else until forgetUsedPasswords
     */
    public synchronized void setCertificatePassword(IPath certificate, String password, boolean remember) {
        passwords.put(certificate, password);
        if (remember) {
            remembered.add(certificate);
        } else {
            remembered.remove(certificate);
        }
    }

    /**
     * After packaging with the build target's certificate: nothing is left to do, as whether its
     * password is kept was told when it was given (setCertificatePassword).
     */
    public void rememberPassword(IApolloBuildTargetSettings settings) {
    }

    /**
     * Forgets the passwords that were not to be remembered (when the export ends).
     */
    public synchronized void forgetUsedPasswords() {
        passwords.keySet().retainAll(remembered);
    }
}
