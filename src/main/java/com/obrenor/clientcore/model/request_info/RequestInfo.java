package com.obrenor.clientcore.model.request_info;

// Used to group together all request DTO classes.
class RequestInfo {
}
