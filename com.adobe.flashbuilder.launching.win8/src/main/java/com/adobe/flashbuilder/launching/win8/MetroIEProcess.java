package com.adobe.flashbuilder.launching.win8;

import com.adobe.flexbuilder.utils.osnative.OSNative;
import com.adobe.flexbuilder.utils.osnative.PROCESSENTRY32;
import com.adobe.flexbuilder.utils.osnative.WindowsHandle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * Wraps a process id that Java did not start; the streams are local pipes, and this class never
 * writes to them.
 */
public class MetroIEProcess extends Process
{
    public static class Pipe
    {
        public Pipe() throws IOException
        {
            // Connects the pair, so bytes written to out can be read from in.
            this.out = new PipedOutputStream(in);
        }

        public PipedInputStream in = new PipedInputStream();
        public PipedOutputStream out;
    }

    private Pipe        stdin;
    private Pipe        stdout;
    private Pipe        stderr;
    private final int   processId;

    /**
     * Encapsulates the Metro IE Process by store the process id and create pipes/streams for standard Process
     * 
     * @param processId 0 for invalid
     */
    public MetroIEProcess(int processId) throws IOException
    {
        this.processId = processId;
        stdin = new Pipe();
        stdout = new Pipe();
        stderr = new Pipe();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Process#exitValue()
     */
    public int exitValue()
    {
        // A pid still found among running processes means not finished, which Process signals with
        // IllegalThreadStateException. The handle opened to find it is closed first.
        WindowsHandle ieProcess = getWindowsProcess(processId);
        if (ieProcess != null)
        {
            ieProcess.close();
            throw new IllegalThreadStateException();
        }

        // Just assume termination cleanly
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Process#getErrorStream()
     */
    public InputStream getErrorStream()
    {
        return stderr.in;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Process#getInputStream()
     */
    public InputStream getInputStream()
    {
        return stdin.in;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Process#getOutputStream()
     */
    public OutputStream getOutputStream()
    {
        return stdout.out;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Process#waitFor()
     */
    public int waitFor() throws InterruptedException
    {
        // Does not wait; always returns 0.
        return 0;
    }

    /**
     * Get Windows Process ID of the IE create by launching the app
     * 
     * @return the process id, 0 for invalid
     */
    public int getProcessId()
    {
        return processId;
    }

    @Override
    public void destroy()
    {
        // The handle is looked up first; finally ensures termination runs even if disableDebugging
        // throws.
        WindowsHandle ieProcess = getWindowsProcess(processId);
        
        // Debugging is disabled before the IE process is terminated.
        try
        {
            MetroDefaultBrowserHandler.disableDebugging();
        }
        finally
        {
            // Null when the pid is 0 or no longer listed; then only debugging is disabled.
            if (ieProcess != null)
            {
                OSNative.TerminateProcess(ieProcess.handle, 0);
                ieProcess.close();
            }
        }
    }
    
    private WindowsHandle getWindowsProcess(int pid)
    {
        // A pid of 0 marks an invalid id, so no lookup is done.
        if (pid == 0) return null;
        
        // Look up the IE process with the given id and open it with all access rights.
        for (PROCESSENTRY32 pe : OSNative.enumProcesses())
        {
            // Only the first matching entry is opened; the caller must close the returned handle.
            if (pe.th32ProcessID == pid)
            {
                return OSNative.OpenProcess(2097151, false, pe.th32ProcessID);
            }
        }
        return null;
    }
}
