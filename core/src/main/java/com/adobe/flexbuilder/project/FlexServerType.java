package com.adobe.flexbuilder.project;

/**
 * The application server a Flex project's output is deployed to.
 */
public enum FlexServerType {
    NO_SERVER, J2EE
}
