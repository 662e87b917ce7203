/*
 * Jackson serializer for String values that writes each value through
 * CosmosDBDatabase.encodeIdSpecialEntities. A field annotated to use it is therefore stored in its
 * Base64, '/'-to-'-' form instead of as given.
 */
package com.elletra.mc8x9.classroom.database.cosmosdb;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class EncodeIdSpecialEntitiesSerializer extends JsonSerializer<String> {

    @Override
    public void serialize(String unencoded, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        jsonGenerator.writeObject(CosmosDBDatabase.encodeIdSpecialEntities(unencoded));
    }
}
