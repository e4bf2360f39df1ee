/*
 * Holds fourteen values as one mutable record: twelve non-null strings and two string lists, typed
 * as a BaseBen subtype.
 */
package com.briverex.mztoday.request

import pro.wt.mvplib.basemvp.BaseBen

/**
 * As a data class, equals, hashCode and toString use all fourteen constructor values, with lists
 * compared by content. Every property is a var, so changing one after the object is placed in a
 * hash set or map alters its hash. Latitude and longitude are plain text, and nothing here checks
 * their format or range.
 */
data class VolunteerGovernmentRegisterRequestBean (var employeeNum: String,
                                                   var latitude: String,
                                                   var longitude: String,
                                                   var logoFile: String,
                                                   var mzUserId: String,
                                                   var name: String,
                                                   var principalName: String,
                                                   var principalTel: String,
                                                   var publicOfficeId: String,
                                                   var publicOfficeIdPhotoFile: List<String>,
                                                   var publicOfficePhotoFile: List<String>,
                                                   var publicOfficeIntro: String,
                                                   var regionAddr: String,
                                                   var regionCode: String
): BaseBen()
