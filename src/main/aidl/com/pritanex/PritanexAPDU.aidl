package com.pritanex;

parcelable PritanexAPDU;
