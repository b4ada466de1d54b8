/*
 * Checks that FlexProjectCore.resolvePath expands a registered variable to a folder that exists,
 * gives null for an unknown variable, and returns a path without any variable unchanged.
 */
package mobile.ide.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.flexbuilder.project.internal.FlexProjectCore;

import org.eclipse.core.runtime.IPath;
import org.junit.jupiter.api.Test;

public class PathVariableTest {

    @Test
    public void registeredVariableResolvesToTheContributorsLocaleFolder() throws Exception {
        IPath path = FlexProjectCore.getDefault().resolvePath("${MULTIPLATFORM_DEBUG_UTIL_LOCALE}/utils.swc", null);
        assertEquals("utilswcs/locale/{locale}/utils.swc", path.removeFirstSegments(path.segmentCount() - 4).toString());
        // Removing the last two segments, "{locale}/utils.swc", leaves the ".../utilswcs/locale"
        // folder, which must exist on disk.
        assertTrue(path.removeLastSegments(2).toFile().isDirectory());
        assertNull(FlexProjectCore.getDefault().resolvePath("${NO_SUCH_VARIABLE}/a.swc", null));
        assertEquals("libs/a.swc", FlexProjectCore.getDefault().resolvePath("libs/a.swc", null).toString());
    }
}
