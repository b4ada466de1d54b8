package com.adobe.flexbuilder.project;

/**
 * An entry of a project's library path: a path, which may begin with a path variable (${NAME}).
 */
public interface IClassPathEntry {

    String getValue();
}
