/*
 * Extends the build-packaging UI contract with two boolean option queries and a way to show and
 * query a multiple-deployment error.
 */
package com.adobe.flashbuilder.project.multiplatform.ui.properties;

import com.adobe.flexbuilder.project.ui.utils.IProjectBuildPackagingUI;

public interface IMultiPlatformProjectBuildPackagingUI extends IProjectBuildPackagingUI {

	public boolean isIncludeCaptiveRuntime();
	public boolean isDeployApplication();

	public void showMultipleDeploymentError(boolean show);

	public boolean isMultipleDeploymentErrorPresent();
}
