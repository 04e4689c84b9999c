package cn.norvavio.moffice.agent;

/**
 * Told when the agent is connected.
 */
interface IConnectNofiy {

    void onAgentConnected();
}
