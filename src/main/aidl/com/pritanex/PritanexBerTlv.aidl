package com.pritanex;

parcelable PritanexBerTlv;
