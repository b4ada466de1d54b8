package com.adobe.flexbuilder.project.ui.parameterui;

import com.adobe.flexbuilder.project.internal.FlexProjectCore;
import com.adobe.flexbuilder.util.LocalizationUtil;

import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.PlatformUI;

public class UIUtilsBase {

    private UIUtilsBase() {
    }

    /**
     * @param text the link's text, with the link part in &lt;a&gt;
     * @param localize whether the address is a go-URL to localize first
     * @return a link that opens the address in the external browser.
     */
    public static Link createHelpLink(Composite parent, String text, String url, boolean localize, int horizontalSpan) {
        Link link = new Link(parent, SWT.NONE);
        link.setText(text);
        GridData data = new GridData();
        data.horizontalSpan = horizontalSpan;
        link.setLayoutData(data);
        link.addListener(SWT.Selection, e -> {
            try {
                PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(localize ? LocalizationUtil.localizeGoURL(url) : url));
            } catch (Exception ex) {
                FlexProjectCore.log(ex);
            }
        });
        return link;
    }
}
