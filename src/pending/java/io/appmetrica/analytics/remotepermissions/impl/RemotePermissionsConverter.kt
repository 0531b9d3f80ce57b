/*
 * Converts permission names between strings and UTF-8 byte arrays for the protobuf form. A null
 * array reads back as an empty set, and duplicate names collapse into one entry.
 */
package io.appmetrica.analytics.remotepermissions.impl

import io.appmetrica.analytics.coreapi.internal.data.ProtobufConverter

class RemotePermissionsConverter : ProtobufConverter<RemotePermissionsModel, RemotePermissionsProto> {

    override fun fromModel(model: RemotePermissionsModel): RemotePermissionsProto {
        val proto = RemotePermissionsProto()
        proto.permissions = model.permissions.map { it.toByteArray() }.toTypedArray()
        return proto
    }

    override fun toModel(proto: RemotePermissionsProto): RemotePermissionsModel {
        return RemotePermissionsModel(
            permissions = proto.permissions?.map { String(it) }?.toSet() ?: setOf()
        )
    }
}
