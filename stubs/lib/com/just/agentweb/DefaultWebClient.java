// Stands in for AgentWeb's DefaultWebClient, a library that no registry here serves.
package com.just.agentweb;

public class DefaultWebClient {

    /**
     * How a page outside the web view is opened; AgentWeb only stores it.
     */
    public enum OpenOtherPageWays {
        DERECT
    }
}
