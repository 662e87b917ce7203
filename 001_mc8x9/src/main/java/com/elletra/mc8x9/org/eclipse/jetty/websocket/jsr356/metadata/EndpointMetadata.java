/*
 * Describes an endpoint class along with its decoder and encoder sets; both message size limits
 * default to -1.
 */
package com.elletra.mc8x9.org.eclipse.jetty.websocket.jsr356.metadata;

public interface EndpointMetadata
{
    Class<?> getEndpointClass();

    DecoderMetadataSet getDecoders();

    EncoderMetadataSet getEncoders();

    default long maxTextMessageSize()
    {
        return -1;
    }

    default long maxBinaryMessageSize()
    {
        return -1;
    }
}
