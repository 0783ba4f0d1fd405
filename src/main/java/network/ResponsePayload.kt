package network

/**
 * The body type of the call that PendingRequest holds and cancels; its callers read no member of it.
 */
class ResponsePayload
