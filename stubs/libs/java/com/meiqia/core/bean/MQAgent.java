// Stand-in for the Meiqia customer-service SDK's agent bean: the chat service is not reachable
// from these machines and the SDK is served by no registry here. The app uses the type only.
package com.meiqia.core.bean;

public class MQAgent {
}
